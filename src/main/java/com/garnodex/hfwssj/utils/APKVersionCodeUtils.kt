package com.garnodex.hfwssj.utils

import android.content.Context
import android.content.pm.PackageManager
import com.garnodex.hfwssj.base.BaseApplication

object APKVersionCodeUtils {
    /** The channel ("vivo", "huawei", ...), from the manifest's CHANNEL setting. */
    fun getFlavor(): String {
        val context = BaseApplication.mContext
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }

    fun getVerName(context: Context?): String {
        val ctx = context ?: return ""
        return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    }
}
