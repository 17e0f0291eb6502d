/*
 * Tests of the in-app update download. AppUpdateDialog's confirm listener calls
 * ApkDownloader.startDownload, and each test then drives Robolectric's ShadowDownloadManager by
 * editing the one enqueued request. It checks the DownLoadProgressDialog texts, the toasts and
 * whether a DOWNLOAD_COMPLETE receiver is registered. Before each test the system download
 * provider's package is installed in the shadow package manager; the last test disables it to
 * reach the alert path.
 */
package com.renlelio.imagerestore.utils

import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.renlelio.imagerestore.AppTestRunner
import com.renlelio.imagerestore.MainActivity
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.dialog.AppUpdateDialog
import com.renlelio.imagerestore.dialog.DownLoadProgressDialog
import com.renlelio.imagerestore.launchMain
import com.renlelio.imagerestore.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class ApkDownloaderTest {
    /**
     * This package is installed before each test, switched off in the last one, and expected in
     * the settings intent's data.
     */
    private val downloads = "com.android.providers.downloads"

    @Before
    fun installTheSystemDownloadManager() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = downloads })
    }

    private fun confirmUpdate(activity: MainActivity): AppUpdateDialog {
        val update = AppUpdateDialog.newInstance("1.1.0", "修复问题", 0, object : AppUpdateDialog.ConfirmListener {
            override fun onConfirm(dialog: Dialog) {
                // ShadowDownloadManager only records the request and fetches nothing, so the tests
                // set its status and byte counts by hand.
                ApkDownloader().startDownload(activity, "https://api.service.example/app.apk", dialog, activity.fragmentManager)
            }
        })
        update.showDialog(activity.fragmentManager)
        waitUntil { update.dialog?.isShowing == true }
        assertEquals("最新版本：1.1.0", update.dialog!!.findViewById<TextView>(R.id.mVersionTv).text)
        // The version text is checked first because the dialog's views exist only once it is
        // showing.
        update.dialog!!.findViewById<Button>(R.id.mConfirmBtn).performClick()
        return update
    }

    /**
     * Asserts that exactly one download was enqueued. It takes that download's id from the first
     * row of an unfiltered query (use closes the cursor) and returns the shadow request that the
     * tests edit.
     */
    private fun enqueuedRequest(activity: MainActivity): ShadowDownloadManager.ShadowRequest {
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(manager).requestCount)
        val id = manager.query(DownloadManager.Query()).use {
            it.moveToFirst()
            it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
        }
        return shadowOf(shadowOf(manager).getRequest(id))
    }

    /** Gives the 500 ms polling time to run twice more, then counts the toasts. */
    private fun toastsAfterTwoMorePolls(): Int {
        // 1200 ms covers two 500 ms polls (1000 ms) plus 200 ms of slack.
        val end = System.currentTimeMillis() + 1200
        waitUntil { System.currentTimeMillis() > end }
        return ShadowToast.shownToastCount()
    }

    /**
     * The same intent serves both to check the receiver registration and to send a late completion
     * broadcast.
     */
    private val downloadComplete = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

    @Test
    fun confirmedUpdateDownloadsWithProgressAndRefusesAnUnsignedFile() {
        val activity = launchMain().get()
        confirmUpdate(activity)
        val request = enqueuedRequest(activity)
        waitUntil { activity.fragmentManager.fragments.any { it is DownLoadProgressDialog } }
        assertTrue(activity.fragmentManager.fragments.none { it is AppUpdateDialog })
        val progress = activity.fragmentManager.fragments.first { it is DownLoadProgressDialog }
        assertTrue(shadowOf(activity.application).hasReceiverForIntent(downloadComplete))
        // Worked example: 512 * 1024 of 2048 * 1024 bytes must show as 512KB/2048KB, 512 / 2048 =
        // 25%, and a bar progress of 512, so the bar counts in KB.
        request.status = DownloadManager.STATUS_RUNNING
        request.totalSize = 2048 * 1024
        request.bytesSoFar = 512 * 1024
        waitUntil { progress.view!!.findViewById<TextView>(R.id.mInfoTv).text == "512KB/2048KB" }
        assertEquals("25%", progress.view!!.findViewById<TextView>(R.id.mPercentageTv).text)
        assertEquals(512, progress.view!!.findViewById<ProgressBar>(R.id.mProgressBar).progress)

        // The shadow saves no file, so the success status reaches the downloader with nothing
        // behind it, and the test expects the failure toast.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertEquals("2048KB/2048KB", progress.view!!.findViewById<TextView>(R.id.mInfoTv).text)
        // the finished download is handled once, and no longer listened for
        activity.sendBroadcast(downloadComplete)
        // A count of 1 means neither the late broadcast nor two more polls may repeat the failure
        // toast.
        assertEquals(1, toastsAfterTwoMorePolls())
        assertFalse(shadowOf(activity.application).hasReceiverForIntent(downloadComplete))
    }

    @Test
    fun failedDownloadIsReportedOnceAndPollingStops() {
        val activity = launchMain().get()
        confirmUpdate(activity)
        // A failed status must end with one failure toast, no further toasts from polling, and no
        // completion receiver left registered.
        enqueuedRequest(activity).status = DownloadManager.STATUS_FAILED
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertEquals(1, toastsAfterTwoMorePolls())
        assertFalse(shadowOf(activity.application).hasReceiverForIntent(downloadComplete))
    }

    @Test
    fun updateDialogRecreatedWithoutItsListenerCloses() {
        val controller = launchMain()
        // The dialog is shown on the framework fragment manager, and the test expects the copy
        // restored by recreate() to remove itself.
        AppUpdateDialog.newInstance("1.1.0", "修复问题", 0, object : AppUpdateDialog.ConfirmListener {
            override fun onConfirm(dialog: Dialog) {}
        }).showDialog(controller.get().fragmentManager)
        waitUntil { controller.get().fragmentManager.fragments.any { it is AppUpdateDialog } }
        val activity = controller.recreate().get()
        waitUntil { activity.fragmentManager.fragments.none { it is AppUpdateDialog } }
    }

    @Test
    fun disabledDownloadManagerShowsTheAlertAndEnqueuesNothing() {
        val activity = launchMain().get()
        // With the provider disabled by the user, confirming must show the alert and enqueue
        // nothing. Its positive button must open the provider's application details settings.
        activity.packageManager.setApplicationEnabledSetting(downloads, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0)
        confirmUpdate(activity)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals("系统下载管理器被禁止，需手动打开", shadowOf(alert).message)
        assertEquals(0, shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { !alert.isShowing }
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:$downloads", settings.dataString)
    }
}
