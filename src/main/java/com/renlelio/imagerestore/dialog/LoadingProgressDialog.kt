/*
 * Shows a non-cancelable progress dialog with a title, a numeric progress bar, a scan counter and
 * an exit button. Callers build it with newInstance, which also stores the FragmentManager that
 * showLoading later uses. They then push progress and counts in through updateProgress and
 * showScanCount while the view exists. Tapping exit only notifies the DismissListener, and the
 * caller closes the dialog with dismissDialog. A dialog recreated from saved state dismisses
 * itself at once.
 */
package com.renlelio.imagerestore.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.utils.setOnClick
import com.renlelio.imagerestore.widgets.HorizontalProgressBarWithNumber

class LoadingProgressDialog: DialogFragment() {

    /**
     * Must be set through setOnDismissListener before the exit button is tapped, or the click
     * throws.
     */
    private lateinit var mOnDismiss: DismissListener

    companion object LoadingProgressCompanion {
        /**
         * Held in the companion, so every instance shares it and each newInstance call replaces
         * it; showLoading uses whichever manager was passed last.
         */
        private lateinit var mFragmentManager : FragmentManager

        fun newInstance(fragmentManager: FragmentManager, title: String): LoadingProgressDialog {
            mFragmentManager = fragmentManager

            val fragment = LoadingProgressDialog()
            val bundle = Bundle()
            // The title travels in the arguments bundle and is read back in onViewCreated, so
            // creating the fragment without newInstance fails at arguments!!.
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setOnDismissListener(onDismiss: DismissListener) {
        mOnDismiss = onDismiss
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.layout_loading_progress, container)
        return v
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener lives only in a field, so a dialog brought back by recreation closes.
        if (savedInstanceState != null) return dismiss()

        val mTitle = requireView().findViewById<TextView>(R.id.mTitle)
        mTitle.text = arguments!!.getString("title")

        val mProgressBar = requireView().findViewById<HorizontalProgressBarWithNumber>(R.id.mProgressBar)
        // The progress values passed to updateProgress are measured against this maximum of 99.
        mProgressBar.setMax(99)

        val mExitTv = requireView().findViewById<TextView>(R.id.mExitTv)
        mExitTv.setOnClick {
            // Exit only reports to the listener; the dialog stays open until the caller dismisses
            // it.
            mOnDismiss.onDismiss(dialog!!)
        }

        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener(LoadingBackKeyListener)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        //去除dialog默认的padding
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val lp = window.attributes
        //保持dialog宽度为屏幕宽度的77%
        lp.width = (dm.widthPixels * 0.77).toInt()
        //设置dialog的高度为包裹内容
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    /**
     * 更新进度
     */
    fun updateProgress(progress: Int) {
        // The bar is looked up again on each call, and requireView throws if this runs before the
        // view exists or after it is destroyed.
        val mProgressBar = requireView().findViewById<HorizontalProgressBarWithNumber>(R.id.mProgressBar)
        mProgressBar.setProgress(progress)
    }

    /**
     * 显示已扫描到的数量
     */
    fun showScanCount(count: Int) {
        // Like updateProgress, this needs a live view and throws otherwise.
        val mNumber = requireView().findViewById<TextView>(R.id.mNumber)
        mNumber.text = "已经扫描到$count 个"
    }

    /**
     * 显示 dialog
     */
    fun showLoading() {
        // Needs newInstance to have run first so the shared manager is initialised.
        show(mFragmentManager, "loading")
    }

    override fun show(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Commits allowing state loss, so showing after the host's state is saved does not throw.
        ft.commitAllowingStateLoss()
    }

    /**
     * 关闭 dialog
     */
    fun dismissDialog() {
        // Goes straight to DialogFragment.dismiss; exit clicks never reach here on their own.
        super.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface DismissListener {
        fun onDismiss(dialog: Dialog)
    }
}
