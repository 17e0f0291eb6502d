package com.renlelio.imagerestore

import android.app.Application
import android.content.Context
import com.renlelio.imagerestore.user.UserManager
import java.io.File

class BaseApplication : Application() {

    /**
     * The folder of restored images, under the app's external storage; made at start if missing.
     */
    lateinit var imageDir2: String
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this
        imageDir2 = File(getExternalFilesDir(null), "restored").apply { mkdirs() }.absolutePath
        // Registers on the first start, refreshes the saved user on later ones.
        UserManager.getInstance().syncUser()
    }

    companion object {
        lateinit var appContext: Context
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication = instance
    }
}
