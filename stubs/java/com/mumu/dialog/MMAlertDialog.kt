// Stand-in for the com.mumu.dialog alert dialog (not served): a two-button dialog on the
// platform's AlertDialog.
package com.mumu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object MMAlertDialog {
    fun showDialog(
        context: Context?, title: String, content: String, leftText: String, rightText: String,
        cancelable: Boolean, leftListener: DialogInterface.OnClickListener?, rightListener: DialogInterface.OnClickListener?
    ): AlertDialog = AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable)
        .setNegativeButton(leftText, leftListener).setPositiveButton(rightText, rightListener).show()
}
