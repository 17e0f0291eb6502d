/*
 * Shows a fixed-layout tip dialog whose single confirm button hands the dialog to a
 * caller-supplied listener. The caller must attach the listener with setOnClickListener before the
 * confirm button is tapped. Back, outside touches and cancel are all blocked, so the listener is
 * the only way out. If the dialog is recreated from saved state, it closes itself at once instead
 * of showing without a listener.
 */
package com.renlelio.imagerestore.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.utils.setOnClick

class InstallTipDialogFragment: DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Uninitialised until setOnClickListener runs, so tapping confirm before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnClickListener : InstallTipActionListener

    companion object InstallTipCompanion {
        private const val param1Key = "param1"
        private const val param2Key = "param2"
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the fragment.
     */
    fun setOnClickListener(onClickListener: InstallTipActionListener): InstallTipDialogFragment {
        mOnClickListener = onClickListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, both params simply stay null.
        arguments?.let {
            param1 = it.getString(param1Key)
            param2 = it.getString(param2Key)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_install_tip,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener lives only in a field, so a dialog brought back by recreation closes.
        if (savedInstanceState != null) return dismiss()
        val mConfirm = requireView().findViewById<TextView>(R.id.textView23)
        // The fragment does not dismiss itself here, so the listener decides whether the passed
        // dialog closes.
        mConfirm.setOnClick {
            mOnClickListener.onConfirm(dialog!!)
        }
        // Together with the key listener, this leaves the confirm button as the only way to leave
        // the dialog.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener(InstallTipBackKeyListener)
    }

    /**
     * 针对 dialog 布局尺寸设置
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window
        //去除 dialog 默认的 padding
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        //保持 dialog 宽度为屏幕宽度的 75%
        window.setLayout((dm.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The dialog passed to the callback is the fragment's own dialog.
     */
    interface InstallTipActionListener {
        fun onConfirm(dialog: Dialog)
    }
}
