/*
 * Reads four attributes from the HeaderBar styleable at construction, inflates layout_header_bar
 * into itself and applies them to a back icon, a title and a right-hand text button. The back icon
 * navigates up through the NavController found from this view. The right button opens
 * ChatActivity, gated by ClickThrottle so rapid taps don't start it repeatedly. The getters look
 * the child views up on every access, so callers can restyle them after inflation.
 */
package com.renlelio.imagerestore.widgets

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renlelio.imagerestore.ChatActivity
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.utils.ClickThrottle
import com.renlelio.imagerestore.utils.setOnClick

class HeaderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var leftVisible: Boolean = true
    private var title: String? = null
    private var rightVisible: Boolean = false
    private var iconResId: Int? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar)
        leftVisible = typedArray.getBoolean(R.styleable.HeaderBar_isShowLeft, true)
        title = typedArray.getString(R.styleable.HeaderBar_titleText)
        rightVisible = typedArray.getBoolean(R.styleable.HeaderBar_isShowRight, false)
        // getResourceId returns 0 when rightIcon is not set, and initViews treats 0 as no icon.
        iconResId = typedArray.getResourceId(R.styleable.HeaderBar_rightIcon, 0)

        // Runs after all four fields are read, because initViews copies them onto the inflated
        // children.
        initViews()

        typedArray.recycle()
    }

    private fun initViews() {
        View.inflate(context, R.layout.layout_header_bar, this)

        findViewById<ImageView>(R.id.mLeftIv).visibility = if (leftVisible) VISIBLE else GONE
        findViewById<TextView>(R.id.mTitleTv).text = title
        findViewById<TextView>(R.id.mRightTv).visibility = if (rightVisible) VISIBLE else GONE
        findViewById<TextView>(R.id.mRightTv).text = "客服"
        iconResId?.let {
            if (iconResId != 0) {
                val icon = ContextCompat.getDrawable(context, it)
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size.
                icon!!.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                findViewById<TextView>(R.id.mRightTv).setCompoundDrawables(null, null, icon, null)
            }
        }


        findViewById<ImageView>(R.id.mLeftIv).setOnClick {
            // findNavController searches up from this view and throws if no NavController is
            // found, so the bar must sit inside a navigation host's view hierarchy.
            androidx.navigation.Navigation.findNavController(this).navigateUp()
        }

        findViewById<TextView>(R.id.mRightTv).setOnClick {
            if (ClickThrottle.isClickAllowed()) {
                val intent = Intent()
                intent.setClass(context, ChatActivity::class.java)
                context.startActivity(intent)
            }
        }

    }

    // 便捷方法
    val leftView: ImageView
        get() = findViewById(R.id.mLeftIv)

    val titleView: TextView
        get() = findViewById(R.id.mTitleTv)

    val rightView: TextView
        get() = findViewById(R.id.mRightTv)
}
