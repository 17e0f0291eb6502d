package com.renlelio.imagerestore.utils

import android.content.Context
import com.renlelio.imagerestore.BaseApplication

/**
 * Values kept in the app's SharedPreferences.
 */
object CachePrefs {
    private val prefs
        get() = BaseApplication.appContext.getSharedPreferences("cache", Context.MODE_PRIVATE)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * 0 when the key was never set.
     */
    fun getInt(key: String): Int = prefs.getInt(key, 0)
}
