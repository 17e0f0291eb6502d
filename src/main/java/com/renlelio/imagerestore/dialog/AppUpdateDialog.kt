/*
 * Update prompt dialog that shows a version and message from its arguments and hands the confirm
 * tap to a caller-supplied ConfirmListener. Callers build it through newInstance, which packs the
 * arguments, turns off cancelling and sets the listener, then call showDialog. onStart makes the
 * window background transparent and sizes the window to 77% of the screen width, with wrap-content
 * height.
 */
package com.renlelio.imagerestore.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.utils.setOnClick

class AppUpdateDialog : DialogFragment() {
    /**
     * Set only by newInstance, so a dialog built with the bare constructor throws on the confirm
     * tap.
     */
    private lateinit var onClickListener: ConfirmListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener lives only in a field, so a dialog brought back by recreation closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.layout_update, container)
        return layout
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigning flags replaces every other paint flag, which is why the next line turns
        // anti-aliasing back on.
        view.findViewById<TextView>(R.id.mCancelTv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.mCancelTv).paint.isAntiAlias = true
        arguments.let {
            view.findViewById<TextView>(R.id.mVersionTv).text = "最新版本：${it.getString("version")}"
            view.findViewById<TextView>(R.id.mMessageTv).text = it.getString("message")
            view.findViewById<Button>(R.id.mConfirmBtn).setOnClick {
                // The dialog is passed to the listener instead of being dismissed here, so the
                // listener decides whether it closes.
                onClickListener.onConfirm(dialog)
            }
            view.findViewById<TextView>(R.id.mCancelTv).setOnClick {
                dismiss()
            }
        }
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
        // For a 1080-pixel-wide screen this gives 1080 × 0.77 = 831.6, truncated to 831 px.
        winLayoutParams.width = (density.widthPixels * 0.77).toInt()
        winLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = winLayoutParams
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, "MyDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 供外部自己实现更新操作
     */
    interface ConfirmListener {
        fun onConfirm(dialog: Dialog)
    }

    /**
     * 伴生对象方便调用
     */
    companion object Factory {
        fun newInstance(version: String, message: String, enforce: Int, onClickListener: ConfirmListener): AppUpdateDialog {
            val dialog = AppUpdateDialog()
            val bundle = Bundle()
            bundle.putString("version", version)
            bundle.putString("message", message)
            bundle.putInt("enforce", enforce)
            dialog.arguments = bundle
            // With cancelling off, back presses and outside taps do nothing; only the cancel text
            // or the listener can close it.
            dialog.isCancelable = false
            dialog.onClickListener = onClickListener
            return dialog
        }
    }
}
