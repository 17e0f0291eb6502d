package com.renlelio.imagerestore.utils

import android.os.SystemClock

object ClickThrottle {
    private const val INTERVAL = 1000L
    private var lastClick = -INTERVAL

    /**
     * False within one second of the last allowed click.
     */
    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) {
            return false
        }
        lastClick = now
        return true
    }
}
