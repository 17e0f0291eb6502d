package com.renlelio.imagerestore.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /**
     * The install channel: the manifest's UMENG_CHANNEL meta-data, "" when it has none.
     */
    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
