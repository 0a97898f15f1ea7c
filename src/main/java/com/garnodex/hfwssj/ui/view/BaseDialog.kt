package com.garnodex.hfwssj.ui.view

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/** A confirm dialog whose buttons call View.OnClickListeners. */
class BaseDialog private constructor(private val dialog: AlertDialog) {

    fun show() = dialog.show()

    companion object {
        /**
         * [singleButton] leaves only the OK button. Each button closes the dialog after its
         * listener ran.
         */
        fun create(
            context: Context?, title: String, msg: String,
            okText: String, okListener: View.OnClickListener?,
            cancelText: String, cancelListener: View.OnClickListener?,
            cancelable: Boolean, cancelOnTouchOutside: Boolean, singleButton: Boolean
        ): BaseDialog {
            val builder = AlertDialog.Builder(context!!).setTitle(title).setCancelable(cancelable)
            if (msg.isNotEmpty()) builder.setMessage(msg)
            builder.setPositiveButton(okText, null)
            if (!singleButton) builder.setNegativeButton(cancelText, null)
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
            dialog.setOnShowListener {
                listOf(DialogInterface.BUTTON_POSITIVE to okListener, DialogInterface.BUTTON_NEGATIVE to cancelListener)
                    .forEach { (which, listener) ->
                        dialog.getButton(which)?.setOnClickListener { button ->
                            listener?.onClick(button)
                            dialog.dismiss()
                        }
                    }
            }
            return BaseDialog(dialog)
        }
    }
}
