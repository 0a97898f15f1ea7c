package com.garnodex.hfwssj.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.net.Inet4Address
import java.net.NetworkInterface

/** Device identifiers sent as the order's terminal info. */
object MacUtil {
    /** The IMEI is not readable by apps on current Android; the Android id stands for it. */
    @SuppressLint("HardwareIds")
    fun getIMEI(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getMac(context: Context): String = try {
        NetworkInterface.getNetworkInterfaces().toList().firstOrNull { it.hardwareAddress != null }
            ?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("HardwareIds")
    fun getSerialNumber(): String = Build.SERIAL ?: ""

    fun getUniquePsuedoID(): String =
        (Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).hashCode().toString()

    fun getlocalIp(): String = try {
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
