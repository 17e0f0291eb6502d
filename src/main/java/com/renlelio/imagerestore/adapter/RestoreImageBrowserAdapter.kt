/*
 * RecyclerView adapter for ImageFile rows: each row shows the image, its size in kilobytes and a
 * selection checkbox, and reports checkbox toggles to a CheckBoxListener by position. Row clicks
 * still reach the base listener because binding calls the base class first.
 */
package com.renlelio.imagerestore.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.model2.ImageFile
import com.renlelio.imagerestore.utils.loadImageFile
import com.renlelio.imagerestore.utils.setOnClick
import java.io.File

class RestoreImageBrowserAdapter (context: Context) : BaseRecyclerViewAdapter<ImageFile, RestoreImageBrowserAdapter.ViewHolder>(context) {

    /**
     * Must be set through setCheckBoxListener before any checkbox area is tapped, or the lateinit
     * access throws.
     */
    private lateinit var mCheckBoxListener: CheckBoxListener

    fun setCheckBoxListener(checkBoxListener: CheckBoxListener) {
        mCheckBoxListener = checkBoxListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_restore_image_browser, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
       val checkBoxContainer = holder.itemView.findViewById<RelativeLayout>(R.id.mCheckBoxContainer)
        checkBoxContainer.setOnClick {
            // Flips the checkbox in place instead of rebinding the row, then passes the bound
            // position to the listener.
            holder.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked = !holder.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked
                mCheckBoxListener.onCheckChanged(position)
        }
        // 图片内容
        holder.itemView.findViewById<CheckBox>(R.id.mCheckBox).isChecked = items[position].selected
        val imageView = holder.itemView.findViewById<ImageView>(R.id.mPhoto)
        imageView.loadImageFile(context, items[position].path, false)
        // flags is applied directly as a View visibility value, so it must hold VISIBLE, INVISIBLE
        // or GONE.
        holder.itemView.findViewById<RelativeLayout>(R.id.mCheckBoxContainer).visibility = items[position].flags
        // Integer division truncates: a 1,536-byte file shows as 1 KB, and a missing file reports
        // length 0.
        var size = File(items[position].path).length()/1024
        holder.itemView.findViewById<TextView>(R.id.mSizeTv).text = "$size KB"
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface CheckBoxListener{
        fun onCheckChanged(position: Int)
    }


}
