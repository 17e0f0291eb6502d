/*
 * Pager adapter that shows one full-page ImageView per path, each loaded with a fit-center
 * transform. setData must run before the pager asks for a count, because both paths and context
 * are lateinit. Pages are created on demand in instantiateItem and removed in destroyItem.
 */
package com.renlelio.imagerestore.adapter

import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.renlelio.imagerestore.utils.loadImageWithOptions

class ImageViewPageAdapter : PagerAdapter() {
    private lateinit var paths: List<String>
        private lateinit var context : Context

    /**
     * Stores the caller's list itself, not a copy, then redraws every page.
     */
    fun setData(context: Context, sources: List<String>) {
        this.context = context
        paths = sources
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key that instantiateItem returns is the ImageView itself, so an equality check
        // is enough to match a page to its view.
        return view == obj
    }

    override fun getCount(): Int {
        return paths.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.loadImageWithOptions(context, paths[position], RequestOptions().transforms(FitCenter()))
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
