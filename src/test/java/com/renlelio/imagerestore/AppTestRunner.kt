package com.renlelio.imagerestore

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.renlelio.imagerestore.user.UserManager
import com.renlelio.imagerestore.utils.CachePrefs
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import stubs.StandInServer
import java.time.Duration

/**
 * Runs a test class in Robolectric with the stand-in server up. HttpClient's own classes and the
 * server load outside the sandbox, ahead of android-all's legacy org.apache.http ones.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        StandInServer.start()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("org.apache.http.")
            .doNotAcquirePackage("stubs.")
            .build()
}

/** Runs the main looper until the condition holds (network answers arrive from other threads). */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** Starts MainActivity as the launcher does, or on a deep link. */
fun launchMain(uri: String? = null): ActivityController<MainActivity> {
    val intent = Intent(BaseApplication.appContext, MainActivity::class.java)
    if (uri != null) {
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(uri)
    }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** Has the stand-in server make the registered user of this start paid or not, and the app fetch it. */
fun setServerUserType(userType: Int) {
    waitUntil { CachePrefs.getInt("userID") != 0 }
    StandInServer.start().setUserType(CachePrefs.getInt("userID"), userType)
    UserManager.getInstance().fetchUserInfo()
    waitUntil { UserManager.getInstance().userType == userType }
}
