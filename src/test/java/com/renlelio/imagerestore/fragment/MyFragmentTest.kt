/*
 * Robolectric tests of the 我的 and 常见问题 tabs: the about screen and its agreement page, the VIP mark
 * following the user type on the server, and the customer-service button opening ChatActivity once
 * for two quick taps. Each test starts MainActivity through launchMain and reaches a tab with
 * openTab, which clicks the tab label and waits until that page's fragment has a view.
 */
package com.renlelio.imagerestore.fragment

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.renlelio.imagerestore.AppTestRunner
import com.renlelio.imagerestore.ChatActivity
import com.renlelio.imagerestore.MainActivity
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.launchMain
import com.renlelio.imagerestore.setServerUserType
import com.renlelio.imagerestore.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MyFragmentTest {
    /**
     * The reified T lets the wait match the page fragment by class. The tabs live in
     * MainFragment's child fragment manager, and MainFragment is found as the nav host's primary
     * navigation fragment.
     */
    private inline fun <reified T : Fragment> openTab(activity: MainActivity, tab: Int): View {
        activity.findViewById<View>(tab).performClick()
        val tabs = (activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
            .childFragmentManager.primaryNavigationFragment as MainFragment).childFragmentManager
        waitUntil { tabs.fragments.any { it is T && it.view != null } }
        return tabs.fragments.first { it is T }.requireView()
    }

    @Test
    fun aboutOpensTheUserAgreement() {
        val activity = launchMain().get()
        openTab<MyFragment>(activity, R.id.mTabMy).findViewById<View>(R.id.mAboutBtn).performClick()
        waitUntil { activity.findViewById<TextView>(R.id.mVersionTv) != null }
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.mVersionTv).text)
        activity.findViewById<View>(R.id.mAgreementBtn).performClick()
        val nav = Navigation.findNavController(activity, R.id.nav_host)
        waitUntil { nav.currentDestination!!.id == R.id.netSigningProtocolFragment && activity.findViewById<WebView>(R.id.mWebView) != null }
        val web = activity.findViewById<WebView>(R.id.mWebView)
        assertEquals("https://help.service.example/index/Caseshare/agreement", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
    }

    @Test
    fun vipMarkFollowsTheUserType() {
        // setServerUserType waits for the app's registration, changes the type on the server and
        // refetches it. A fresh MainActivity then builds MyFragment from the new type.
        setServerUserType(1)
        assertEquals(View.VISIBLE, openTab<MyFragment>(launchMain().get(), R.id.mTabMy).findViewById<View>(R.id.mVip).visibility)
        setServerUserType(0)
        assertEquals(View.INVISIBLE, openTab<MyFragment>(launchMain().get(), R.id.mTabMy).findViewById<View>(R.id.mVip).visibility)
    }

    @Test
    fun customerServiceOpensOnceForTwoQuickTaps() {
        val activity = launchMain().get()
        val right = openTab<QuestionFragment>(activity, R.id.mTabQuestion).findViewById<TextView>(R.id.mRightTv)
        assertEquals("客服", right.text)
        // Both taps happen at the same clock time; the test expects the button to start
        // ChatActivity for the first tap only.
        right.performClick()
        right.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The recorded intent builds ChatActivity, so the check covers the page its WebView loads.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, started).setup().get()
        assertEquals("https://help.service.example/index/Caseshare/chat", shadowOf(chat.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }
}
