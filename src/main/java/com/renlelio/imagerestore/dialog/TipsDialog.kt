/*
 * Builds a two-button tips dialog whose title, content, button texts, button colours and click
 * listener are set through chained setters before showDialog. onViewCreated copies those fields
 * into the layout and wires both buttons to TipsActionListener. Neither button closes the dialog
 * itself, and Back, outside touches and cancel are blocked, so the listener must dismiss it. A
 * dialog recreated from saved state closes at once, because the fields are not saved.
 */
package com.renlelio.imagerestore.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.utils.setOnClick

class TipsDialog : DialogFragment() {

    private var title = "温馨提示"
    /**
     * content, leftText and rightText have no defaults, so showing without their setters makes
     * onViewCreated throw UninitializedPropertyAccessException.
     */
    private lateinit var content : String
    private lateinit var leftText : String
    private lateinit var rightText : String
    /**
     * These hold colour resource IDs resolved through ContextCompat.getColor, so a raw ARGB value
     * passed in would fail to resolve.
     */
    private var leftColor : Int = R.color.common_gray
    private var rightColor : Int = R.color.common_gray
    private lateinit var onClickListener : TipsActionListener

    companion object TipsCompanion{
        fun newInstance() : TipsDialog {
            return TipsDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.layout_tips, container)
        return mView
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Texts and listener live only in fields, so a dialog brought back by recreation closes.
        if (savedInstanceState != null) return dismiss()
        val mTitle = requireView().findViewById<TextView>(R.id.mTitle)
        mTitle.text = title

        val mContent = requireView().findViewById<TextView>(R.id.mContent)
        mContent.text = content

        val mLeftTv = requireView().findViewById<TextView>(R.id.mLeft)
        mLeftTv.text = leftText
        mLeftTv.setTextColor(ContextCompat.getColor(context!!, leftColor))
        val mRightTv = requireView().findViewById<TextView>(R.id.mRight)
        mRightTv.text = rightText
        mRightTv.setTextColor(ContextCompat.getColor(context!!, rightColor))

        // This finds the same view as mLeftTv above; the click wiring simply repeats the lookup.
        val mLeft = requireView().findViewById<TextView>(R.id.mLeft)
        mLeft.setOnClick {
            // The listener receives the dialog and is responsible for dismissing it.
            onClickListener.onLeftClick(dialog!!)
        }

        val mRight = requireView().findViewById<TextView>(R.id.mRight)
        mRight.setOnClick {
            onClickListener.onRightClick(dialog!!)
        }

        // Combined with TipsBackKeyListener, this leaves the two buttons as the only exit.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener(TipsBackKeyListener)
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
     * Shares the "MyDialog" tag with QRCodeDialog.
     */
    fun showDialog(manager: FragmentManager) {
        show(manager, "MyDialog")
    }

    /**
     * Every setter returns this for chaining, and values only take effect if set before
     * onViewCreated reads them.
     */
    fun setTitle(text: String) : TipsDialog {
        this.title = text
        return this
    }

    fun setContent(text: String):TipsDialog {
        this.content = text
        return this
    }

    fun setLeftText(text: String): TipsDialog {
        this.leftText = text
        return this
    }

    fun setRightText(text: String):TipsDialog {
        this.rightText = text
        return this
    }

    fun setLeftColor(mLeftColor: Int): TipsDialog {
        this.leftColor = mLeftColor
        return this
    }

    fun setRightColor(mRightColor: Int): TipsDialog {
        this.rightColor = mRightColor
        return this
    }

    /**
     * Must be set before either button is tapped, or the click throws.
     */
    fun setOnClickListener(onClickListener: TipsActionListener): TipsDialog {
        this.onClickListener = onClickListener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both callbacks get the fragment's dialog, so the implementation can dismiss it.
     */
    interface TipsActionListener {
        fun onLeftClick(dialog: Dialog)
        fun onRightClick(dialog: Dialog)
    }
}
