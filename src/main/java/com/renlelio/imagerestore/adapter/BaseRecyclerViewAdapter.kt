/*
 * Generic RecyclerView adapter base that holds the item list and reports the item count from it.
 * On each bind it routes row clicks to an optional listener, passing the item, its position and
 * the row view. Subclasses inflate their own rows and must call super.onBindViewHolder to keep
 * this click handling.
 */
package com.renlelio.imagerestore.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.View

abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>() {
    var items: List<T> = mutableListOf()
        private set
    var listener: OnItemClickListener<T>? = null
        private set

    open fun setData(sources: List<T>) {
        items = sources
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            if (listener != null)
                listener!!.onItemClick(items[position], position, holder.itemView)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.listener = listener
    }

    interface OnItemClickListener<in T> {
        fun onItemClick(item: T, position: Int, container: View)
    }
}
