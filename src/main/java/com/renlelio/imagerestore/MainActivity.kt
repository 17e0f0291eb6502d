package com.renlelio.imagerestore

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Hosts the NavHostFragment of the nav graph; its start destination is main_frag.
 */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
