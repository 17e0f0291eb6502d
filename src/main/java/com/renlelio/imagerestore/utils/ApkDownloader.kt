/*
 * Downloads an APK through the system DownloadManager, reports progress on RxBus, and launches the
 * installer only if the downloaded archive has this app's package name and signing certificates.
 * startDownload must run first. It stores the context, enqueues the request, registers
 * downloadReceiver and starts a polling loop. Both the poll and the completion broadcast call
 * queryProgress, which reads the row for downloadId. On success or failure, queryProgress sets
 * downloadComplete, unregisters the receiver and ends the polling. If the download provider is
 * disabled, startDownload enqueues nothing and instead shows a dialog that leads to that
 * provider's settings page.
 */
package com.renlelio.imagerestore.utils

import android.app.AlertDialog
import android.app.Dialog
import android.app.DownloadManager
import android.app.FragmentManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
import android.net.Uri
import android.os.Build
import android.os.Environment.DIRECTORY_DOWNLOADS
import android.provider.Settings
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS
import androidx.core.content.FileProvider
import android.util.Log
import android.widget.Toast
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.event.Progress
import com.renlelio.imagerestore.dialog.DownLoadProgressDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit

class ApkDownloader {

    /**
     * Set in startDownload from app_name plus ".apk", so the deletion there and the lookup in
     * installApk resolve the same path.
     */
    private lateinit var apkName: String

    private lateinit var mContext: Context

    /**
     * Stays -1 until enqueue returns the id of the row that queryProgress filters on.
     */
    private var downloadId = -1L

    /**
     * Shared by the interval's takeUntil and by queryProgress, and set only when a terminal status
     * is read, so the receiver is unregistered at most once.
     */
    private var downloadComplete = false

    /**
     * Used for the cancel button, which only closes the dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    /**
     * Assigned in startDownload, so calling queryProgress before it would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloadManager: DownloadManager


    fun startDownload(context: Context, url: String, dialog: Dialog, fragmentManager: FragmentManager) {
        this.mContext = context
        val PackageName = "com.android.providers.downloads"
        val state = context.getPackageManager().getApplicationEnabledSetting(PackageName)
        // Only these three disabled states block the download; default and enabled states go on to
        // enqueue.
        if (state == COMPONENT_ENABLED_STATE_DISABLED
            || state == COMPONENT_ENABLED_STATE_DISABLED_USER
            || state == COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
        ) {
            AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("系统下载管理器被禁止，需手动打开")
                .setPositiveButton("确定") { di, _ ->
                    di.dismiss()
                    //跳转到系统应用详情界面
                    try {
                        // Opens the provider's own details page, and falls back to the general app
                        // list when no activity handles that action.
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:$PackageName")
                        context.startActivity(intent)
                    } catch (exception: ActivityNotFoundException) {
                        val intent = Intent(ACTION_MANAGE_APPLICATIONS_SETTINGS)
                        context.startActivity(intent)
                    }
                }.setNegativeButton("取消", DismissListener).create()
                .show()
            // Returns without dismissing the caller's dialog or registering the receiver.
            return
        } else {
            apkName = context.resources.getString(R.string.app_name) + ".apk"
            //删除原来的文件
            val destDir: String = context.getExternalFilesDir(DIRECTORY_DOWNLOADS).absolutePath
            val file = File(destDir, apkName)
            //删除失败，打印日志，继续数据下载
            if (file.exists() && !file.delete()) {
                Log.w("fubao.download", "delete file $apkName fail")
            }

            val uri = Uri.parse(url)
            // 构建下载请求
            val request = DownloadManager.Request(uri)

            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)

            // 通知栏中会显示
            request.setTitle(apkName)
            request.setDescription("下载中...")

            request.setVisibleInDownloadsUi(true)
            // 设置下载到手机中的位置
            request.setDestinationInExternalFilesDir(context, DIRECTORY_DOWNLOADS, apkName)

            // 可设置的属性还有，设置网络类型、移动网络是否漫游、设置通知栏的图标、MIMETYPE，
            // 可见性，覆盖写
            // 请求添加到下载队列中
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadId = downloadManager.enqueue(request)

            // 设置接收下载完成后的intent filter
            context.registerReceiver(downloadReceiver, IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE))


            // The progress dialog is shown before the caller's dialog is dismissed, so one of them
            // is on screen at all times.
            DownLoadProgressDialog.newInstance().showDialog(fragmentManager)

            dialog.dismiss()
            // Polls on the main thread every 500 ms after a 30 ms delay, and stops once
            // downloadComplete has been set, on success or failure.
            Observable
                .interval(30, 500, TimeUnit.MILLISECONDS)
                .takeUntil { downloadComplete }
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // observeOn moves each poll to the main thread, where the unthreaded receiver
                    // also runs, so the two callers never race on downloadComplete.
                    queryProgress()
                }
        }
    }

    private fun queryProgress() {
        // The poll after the one that ends the download, and a later broadcast, change nothing.
        if (downloadComplete) return
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        if (cursor.moveToFirst()) {
            val currentBytes =
                cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val totalBytes =
                cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            // Paused or pending posts nothing, so the progress dialog keeps its last values.
            when (status) {
                DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING -> {

                }
                DownloadManager.STATUS_RUNNING -> {
                    // Progress is sent in KiB by integer division: 1,536,000 of 3,072,000 bytes
                    // posts 1500 of 3000, and an unknown total of -1 becomes 0.
                    RxBus.post(Progress(
                        (currentBytes / 1024).toInt(),
                        (totalBytes / 1024).toInt())
                    )
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    // Posts the total as both values, so the dialog shows full even if the last
                    // running poll reported fewer bytes.
                    RxBus.post(Progress(
                        (totalBytes / 1024).toInt(),
                        (totalBytes / 1024).toInt()))
                    downloadComplete = true
                    mContext.unregisterReceiver(downloadReceiver)
                    installApk()
                }

                DownloadManager.STATUS_FAILED -> {
                    downloadComplete = true
                    mContext.unregisterReceiver(downloadReceiver)
                    // A failed download only shows a toast, and the downloaded file is left in
                    // place.
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show()
                }

            }

        }
        // The cursor is closed on every path; if the row is missing, nothing is posted and polling
        // continues.
        cursor.close()
    }
    private fun installApk() {
        //获取下载保存的路径
        val destDir: String = mContext.getExternalFilesDir(DIRECTORY_DOWNLOADS ).absolutePath
        val file = File(destDir, apkName)
        // A file whose package or signatures do not match is not installed, and the same failure
        // toast is shown.
        if (!isSignedAsThisApp(file)) {
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Opens the unknown-sources settings screen when the permission is missing, but
                // the install intent below is still started.
                val hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls()
                if (!hasInstallPermission) {
                    mContext.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES))
                }
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uriForFile = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file)
            intent.setDataAndType(
                uriForFile,
                "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive")
        }
        mContext.startActivity(intent)
    }

    /**
     * Returns false if the archive cannot be parsed, names another package, has null or empty
     * signatures, or if this app's signatures are null. Otherwise it compares the two signature
     * sets, ignoring order.
     */
    @Suppress("DEPRECATION")
    private fun isSignedAsThisApp(file: File): Boolean {
        val pm = mContext.packageManager
        val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != mContext.packageName) return false
        val own = pm.getPackageInfo(mContext.packageName, PackageManager.GET_SIGNATURES)
        val archiveSignatures = archive.signatures ?: return false
        val ownSignatures = own.signatures ?: return false
        return archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == ownSignatures.toSet()
    }

    /**
     * Registered for every ACTION_DOWNLOAD_COMPLETE, not just this download's, which is harmless
     * because queryProgress reads only downloadId's row.
     */
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            queryProgress()
        }
    }
}
