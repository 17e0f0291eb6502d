/*
 * Offsets cells by a 4 dp spacing split across each row.
 */
package com.renlelio.imagerestore.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the cells of the 3-column grid and at its edges.
 */
class MyGridItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val spacing = (4 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % COLUMNS
        // With a spacing of 12 px the columns get left 12, 8, 4 and right 4, 8, 12: every gap is
        // 12 px and each cell loses 16 px.
        outRect.left = spacing - column * spacing / COLUMNS
        outRect.right = (column + 1) * spacing / COLUMNS
        // Only the first row gets a top gap.
        outRect.top = if (position < COLUMNS) spacing else 0
        outRect.bottom = spacing
    }

    companion object {
        private const val COLUMNS = 3
    }
}
