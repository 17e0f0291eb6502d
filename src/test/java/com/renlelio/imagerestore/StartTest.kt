/*
 * Starts the app and checks the main screen: the nav graph lands on main_frag, the three tab
 * labels read as expected, and the 我的 tab shows the version. It also checks that leaving that tab
 * for the about screen and coming back keeps the pager on the same page, with that page's label
 * coloured.
 */
package com.renlelio.imagerestore

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.renlelio.imagerestore.fragment.MainFragment
import com.renlelio.imagerestore.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StartTest {
    @Test
    fun startShowsMainTabsAndMyTabShowsVersion() {
        val activity = launchMain().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
        assertEquals(R.id.main_frag, Navigation.findNavController(host.requireView()).currentDestination!!.id)
        val main = host.childFragmentManager.primaryNavigationFragment as MainFragment
        val tabs = listOf(R.id.mTabRestored, R.id.mTabQuestion, R.id.mTabMy).map { activity.findViewById<TextView>(it).text }
        assertEquals(listOf("已恢复", "常见问题", "我的"), tabs)

        activity.findViewById<TextView>(R.id.mTabMy).performClick()
        // waitUntil idles the main looper until MyFragment is resumed, so the lookups that follow
        // find it.
        waitUntil { main.childFragmentManager.fragments.any { it is MyFragment && it.isResumed } }
        val my: Fragment = main.childFragmentManager.fragments.first { it is MyFragment }
        assertEquals(2, activity.findViewById<ViewPager>(R.id.mViewPager).currentItem)
        assertEquals("1.0.0", my.requireView().findViewById<TextView>(R.id.textAppVersion).text)

        // back from 关于我们 the pager shows 我的 again, and its label is the coloured one
        my.requireView().findViewById<View>(R.id.mAboutBtn).performClick()
        val nav = Navigation.findNavController(host.requireView())
        // mVersionTv exists only in the about layout, so its presence shows the navigation has
        // finished.
        waitUntil { activity.findViewById<TextView>(R.id.mVersionTv) != null }
        nav.navigateUp()
        waitUntil { main.isResumed }
        assertEquals(2, activity.findViewById<ViewPager>(R.id.mViewPager).currentItem)
        val colours = listOf(R.id.mTabRestored, R.id.mTabMy).map { activity.findViewById<TextView>(it).currentTextColor }
        // Colours are compared as resolved colour ints, the same values onPageSelected passes to
        // setTextColor.
        assertEquals(listOf(R.color.common_gray, R.color.common_blue_light).map { activity.getColor(it) }, colours)
    }
}
