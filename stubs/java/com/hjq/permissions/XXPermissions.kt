// Stand-in for XXPermissions (not served): checks the requested permissions with the platform and
// answers onGranted or onDenied; MANAGE_EXTERNAL_STORAGE is granted only on its settings page.
package com.hjq.permissions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

object Permission {
    const val MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE"
}

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, allGranted: Boolean)
    fun onDenied(permissions: MutableList<String>, never: Boolean)
}

class XXPermissions private constructor(private val activity: Activity) {
    private val permissions = ArrayList<String>()

    fun permission(permission: String) = apply { permissions.add(permission) }

    /**
     * Never asks the user: a permission not held goes straight to onDenied, unlike XXPermissions,
     * which shows the system request first.
     */
    fun request(callback: OnPermissionCallback) {
        val denied = permissions.filterNot { isGranted(it) }.toMutableList()
        val granted = permissions.filter { isGranted(it) }.toMutableList()
        if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
        // A special permission can't be asked in a dialog: only its settings page grants it.
        if (denied.isNotEmpty()) callback.onDenied(denied, denied.any { it == Permission.MANAGE_EXTERNAL_STORAGE || !activity.shouldShowRequestPermissionRationale(it) })
    }

    private fun isGranted(permission: String): Boolean =
        if (permission == Permission.MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())
        } else {
            activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }

    companion object {
        fun with(activity: Activity) = XXPermissions(activity)

        /** Opens the app's all-files-access settings page. */
        fun startPermissionActivity(activity: Activity, permissions: List<String>) {
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
        }
    }
}
