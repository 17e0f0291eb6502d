/*
 * Shows a QR code bitmap with a one-line payment prompt. newInstance stores the payment type and
 * bitmap in companion fields shared by all instances, not in arguments, so each call overwrites
 * what every instance will display. The dialog keeps the default cancel behaviour, so Back and
 * outside touches close it. Its width is fixed at 77% of the screen in onStart.
 */
package com.renlelio.imagerestore.dialog

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renlelio.imagerestore.R

class QRCodeDialog : DialogFragment() {

    companion object QRCodeCompanion{
        private var paymentType:Int = 0
        /**
         * Uninitialised until newInstance runs in this process, and onViewCreated throws if it
         * reads the field before then.
         */
        private lateinit var mBitmap : Bitmap

        fun newInstance(mPaymentType: Int, bitmap: Bitmap) : QRCodeDialog{
            paymentType = mPaymentType
            mBitmap = bitmap
            return QRCodeDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.layout_qr_code, container)
        return mView
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mCodeIv = requireView().findViewById<ImageView>(R.id.mCodeIv)
        mCodeIv.setImageBitmap(mBitmap)
        // Only 0 selects the first prompt text, and every other value falls through to the second.
        if (paymentType == 0){
            val mTextView = requireView().findViewById<TextView>(R.id.mTextView)
            mTextView.text = "请使用微信扫一扫，轻松完成支付"
        }else {
            val mTextView = requireView().findViewById<TextView>(R.id.mTextView)
            mTextView.text = "请使用支付宝扫一扫，轻松完成支付"
        }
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
     * Always uses the tag "MyDialog", the same tag TipsDialog uses.
     */
    fun showDialog(manager: FragmentManager){
        show(manager, "MyDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
