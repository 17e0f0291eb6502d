/*
 * Non-cancelable download progress dialog that listens for Progress events on the app's RxBus and
 * shows them as a bar, a kilobyte count and a whole-number percentage. The subscription is made
 * once the view exists. Events are delivered on the main thread so the views can be touched, and
 * the subscription is held in a CompositeDisposable that is disposed in onDestroy. Window setup in
 * onStart matches the update dialog: transparent background and 77% of the screen width.
 */
package com.renlelio.imagerestore.dialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.app.DialogFragment
import android.app.FragmentManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.event.Progress
import com.renlelio.imagerestore.utils.RxBus
import com.renlelio.imagerestore.utils.addDisposable
import java.text.NumberFormat

class DownLoadProgressDialog : DialogFragment() {
    /**
     * Collects the RxBus subscription so that onDestroy can end it and stop further updates.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.layout_download_dialog, container)
        return layout
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val disposable = RxBus.observe(Progress::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Progress> {
                // Max is reset on every event, so a changing total keeps the bar's scale in step
                // with the downloaded count.
                this.view!!.findViewById<ProgressBar>(R.id.mProgressBar).max = it.total
                this.view!!.findViewById<ProgressBar>(R.id.mProgressBar).progress = it.downloaded
                this.view!!.findViewById<TextView>(R.id.mInfoTv).text = "${it.downloaded}KB/${it.total}KB"
                val format = NumberFormat.getInstance()
                format.maximumFractionDigits = 0
                // Both values must be positive, because a zero total would make the division give
                // NaN or infinity. For example, 512 of 2048 KB gives 25%, and 1 of 3 gives 33.33,
                // shown as 33%.
                if (it.downloaded > 0 && it.total > 0) {
                    this.view!!.findViewById<TextView>(R.id.mPercentageTv).text = format.format(it.downloaded.toFloat()/it.total * 100) + "%"
                }
            })
        disposable.addDisposable(disposables)

    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog.window
        //设置背景
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val density = DisplayMetrics()
        //获取手机屏幕的大小
        activity!!.windowManager.defaultDisplay.getMetrics(density)
        val winLayoutParams = window.attributes
        winLayoutParams.width = (density.widthPixels * 0.77).toInt()
        winLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = winLayoutParams
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, "MyDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(): DownLoadProgressDialog {
            val dialog = DownLoadProgressDialog()
            // Back presses and outside taps are ignored, so the dialog stays until code dismisses
            // it.
            dialog.isCancelable = false
            return dialog
        }
    }
}
