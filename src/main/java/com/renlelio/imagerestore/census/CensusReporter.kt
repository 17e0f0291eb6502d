package com.renlelio.imagerestore.census

import android.util.Log

/**
 * Records usage events in the log (tag census).
 */
object CensusReporter {
    const val TYPE_BUTTON = "button"

    @JvmStatic
    fun report(type: String, name: String, value: String) {
        Log.i("census", "$type $name $value")
    }
}
