/*
 * Draws the integer percentage centred on the bar, after ProgressBar's own drawing, in 12 sp black
 * text.
 */
package com.renlelio.imagerestore.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A horizontal progress bar that draws its percentage over the bar.
 */
class HorizontalProgressBarWithNumber @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    /**
     * This is the integer percent of max: progress 37 of max 50 gives 74%. A max of 0 shows 0%
     * instead of dividing by zero.
     */
    private val percentText: String
        get() = "${if (max > 0) progress * 100 / max else 0}%"

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Moving the baseline by half of descent plus ascent centres the text vertically.
        val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(percentText, width / 2f, y, textPaint)
    }
}
