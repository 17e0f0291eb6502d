/*
 * Tests of the restored-images tab, run under AppTestRunner with real MainActivity launches. Each
 * test writes files (or none) into the application's imageDir2 folder and finds the
 * RestoredImageFragment among MainFragment's child fragments. It then checks the loading dialog,
 * the title count, the grid of sizes and the big-image dialog. The @Before hooks run io work
 * synchronously and hold main-thread work on a TestScheduler, so a test sees the loading state
 * first and then releases the scan's result with triggerActions; @After removes both hooks.
 */
package com.renlelio.imagerestore.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renlelio.imagerestore.adapter.RestoreImageBrowserAdapter
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import com.renlelio.imagerestore.AppTestRunner
import com.renlelio.imagerestore.BaseApplication
import com.renlelio.imagerestore.MainActivity
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.dialog.LoadingProgressDialog
import com.renlelio.imagerestore.launchMain
import com.renlelio.imagerestore.utils.FileCopier
import com.renlelio.imagerestore.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AppTestRunner::class)
class RestoredImageFragmentTest {
    // the scan runs at once; its result reaches the screen when the test triggers the main thread
    private val mainThread = TestScheduler()

    @Before
    fun holdTheScanResult() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The hooks are read whenever a scheduler is requested, so they must be set before
        // launchMain. JUnit builds a new test instance for each test, so each test gets its own
        // TestScheduler with an empty queue.
        RxAndroidPlugins.setMainThreadSchedulerHandler { mainThread }
    }

    @After
    fun resetSchedulers() {
        // Without these resets the hooks would stay in force for later test classes in the same
        // JVM.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * By default a new MainActivity is launched; the recreation test passes the recreated one. The
     * cast and first() throw if the primary fragment is not a MainFragment or holds no
     * RestoredImageFragment.
     */
    private fun restoredTab(activity: MainActivity = launchMain().get()): RestoredImageFragment {
        val main = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
            .childFragmentManager.primaryNavigationFragment as MainFragment
        return main.childFragmentManager.fragments.first { it is RestoredImageFragment } as RestoredImageFragment
    }

    /**
     * The cast throws if no fragment has the tag "loading", and requireDialog throws if that
     * fragment has no dialog.
     */
    private fun loadingDialog(tab: RestoredImageFragment) =
        (tab.childFragmentManager.findFragmentByTag("loading") as LoadingProgressDialog).requireDialog()

    private fun title(tab: RestoredImageFragment) = tab.requireView().findViewById<TextView>(R.id.mTitleTv).text.toString()

    /**
     * Five entries go into the folder, but only a.jpg (2048 bytes, 2 KB) and the png copy may be
     * listed; the zero-byte file and the file inside sub must not count.
     */
    @Test
    fun listsTheRestoredImagesAndOpensOneBig() {
        val dir = BaseApplication.getInstance().imageDir2
        File(dir, "a.jpg").writeBytes(ByteArray(2048))
        // The source holds 3 * 1024 + 100 = 3172 bytes, which the grid must show as 3 KB.
        val source = File.createTempFile("source", "").apply { writeBytes(ByteArray(3 * 1024 + 100)) }
        FileCopier.copyFile(source.path, "png", dir)
        File(dir, "empty.jpg").createNewFile()
        File(dir, "sub").mkdirs()
        File(dir, "sub/b.jpg").writeBytes(ByteArray(4096))

        val tab = restoredTab()
        val loading = loadingDialog(tab)
        // The scan's result still waits on mainThread here, so the dialog must still be up with
        // its scanning title.
        assertTrue(loading.isShowing)
        assertEquals("扫描图片中", loading.findViewById<TextView>(R.id.mTitle).text)
        mainThread.triggerActions()
        waitUntil { !loading.isShowing }
        assertEquals("已恢复照片(2)", title(tab))
        val grid = tab.requireView().findViewById<RecyclerView>(R.id.mPhotoRv)
        waitUntil { grid.childCount == 2 }
        // The sizes are compared as a set, since the test does not fix the order of the two rows.
        val sizes = (0..1).map { grid.getChildAt(it).findViewById<TextView>(R.id.mSizeTv).text.toString() }
        assertEquals(setOf("2 KB", "3 KB"), sizes.toSet())
        assertTrue(File(dir).list()!!.any { it.endsWith(".png") })

        // The path check below reads adapter item 1, so it relies on row view 1 showing adapter
        // position 1.
        grid.getChildAt(1).performClick()
        waitUntil { tab.childFragmentManager.findFragmentByTag("bigImage") != null }
        val big = tab.childFragmentManager.findFragmentByTag("bigImage") as BigImageDialogFragment
        val path = (grid.adapter as RestoreImageBrowserAdapter).items[1].path
        // The big-image dialog must receive that file's path under the argument key param1, and
        // its pager must hold a single page.
        assertEquals(path, big.requireArguments().getString("param1"))
        assertEquals(1, big.requireView().findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)

        // back from another tab the folder is scanned anew, not added to the last scan
        tab.requireActivity().findViewById<View>(R.id.mTabMy).performClick()
        // Coming back to this tab is expected to start a new scan, whose result again waits on
        // mainThread until it is released.
        tab.requireActivity().findViewById<View>(R.id.mTabRestored).performClick()
        mainThread.triggerActions()
        // If the new scan's files were added to the old list, the title would read 4.
        assertEquals("已恢复照片(2)", title(tab))
    }

    /**
     * The dialog must close through its exit view before the queued result is released. Afterwards
     * the title must show 0, since this test writes no files.
     */
    @Test
    fun exitClosesTheLoadingDialog() {
        val tab = restoredTab()
        val loading = loadingDialog(tab)
        loading.findViewById<TextView>(R.id.mExitTv).performClick()
        waitUntil { !loading.isShowing }
        mainThread.triggerActions()
        waitUntil { title(tab) == "已恢复照片(0)" }
    }

    /**
     * After recreate() builds a new activity and tab and the queued result is delivered, no
     * LoadingProgressDialog may remain among the new tab's child fragments.
     */
    @Test
    fun recreationDuringTheScanLeavesNoLoadingDialogBehind() {
        val controller = launchMain()
        assertTrue(loadingDialog(restoredTab(controller.get())).isShowing)
        val tab = restoredTab(controller.recreate().get())
        mainThread.triggerActions()
        waitUntil { tab.childFragmentManager.fragments.none { it is LoadingProgressDialog } }
        assertEquals("已恢复照片(0)", title(tab))
    }
}
