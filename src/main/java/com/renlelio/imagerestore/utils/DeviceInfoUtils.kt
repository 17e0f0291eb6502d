/*
 * Reads the installed version name and the Secure ANDROID_ID for display.
 */
package com.renlelio.imagerestore.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceInfoUtils {
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /**
     * Settings.Secure.getString returns null when no value is stored, hence the nullable result.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
