/*
 * Tests of how the application finds its user at start, run against StandInServer. The first start
 * must register and save the server's id under "userID" in CachePrefs. A later start must fetch
 * the user for that saved id, and an unknown saved id must leave UserManager unchanged. A later
 * start is made by clearing UserManager.instance and calling onCreate again on the same
 * application.
 */
package com.renlelio.imagerestore.user

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.renlelio.imagerestore.AppTestRunner
import com.renlelio.imagerestore.BaseApplication
import com.renlelio.imagerestore.utils.CachePrefs
import com.renlelio.imagerestore.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stubs.StandInServer
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class UserManagerTest {
    private val app = RuntimeEnvironment.getApplication() as BaseApplication

    /** Lets the first start's register and user-info answers arrive. */
    private fun firstStartDone(): Int {
        waitUntil { CachePrefs.getInt("userID") != 0 }
        // Nothing signals that the user-info answer has arrived, so a fixed half second follows
        // the saved id.
        val end = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > end }
        return CachePrefs.getInt("userID")
    }

    /** A later start of the app: a new UserManager, the Application's onCreate again. */
    private fun startAgain() {
        UserManager.instance = null
        app.onCreate()
    }

    @Test
    fun firstStartRegistersAndLaterStartFetchesTheSavedUser() {
        val id = firstStartDone()
        assertEquals(id, UserManager.getInstance().userId)
        // start() returns this JVM's single server, so the change reaches the record the app
        // fetches. The reset to 0 at the end keeps that shared record unpaid for later tests.
        StandInServer.start().setUserType(id, 2)
        // were the saved id not used, this other device id would register another user
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "another-device")
        startAgain()
        waitUntil { UserManager.getInstance().userType == 2 }
        assertEquals(id, UserManager.getInstance().userId)
        assertEquals(id, CachePrefs.getInt("userID"))
        StandInServer.start().setUserType(id, 0)
    }

    @Test
    fun unknownSavedUserShowsTheServerMessageAndChangesNoField() {
        firstStartDone()
        CachePrefs.putInt("userID", 9999)
        // userType is set to 1 beforehand, so any overwrite by the failed answer would show.
        UserManager.instance = UserManager().apply { userType = 1 }
        app.onCreate()
        // The server answers an unknown id with code 404 and this message, which the app must show
        // as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" }
        assertEquals(9999, UserManager.getInstance().userId)
        assertEquals(1, UserManager.getInstance().userType)
    }
}
