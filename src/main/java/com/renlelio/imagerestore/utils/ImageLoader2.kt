/*
 * Loads a URL or a local file into an ImageView through GlideHelper. Each load uses a cross-fade
 * and a white color placeholder, and optionally a blur or caller options.
 */
package com.renlelio.imagerestore.utils

import android.content.Context
import androidx.core.content.ContextCompat
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renlelio.imagerestore.GlideHelper
import com.renlelio.imagerestore.R
import jp.wasabeef.glide.transformations.BlurTransformation
import java.io.File

object ImageLoader2 {

    /**
     * Uses DiskCacheStrategy.ALL, caching both the fetched source and the decoded result; the file
     * loads keep Glide's default strategy.
     */
    fun loadUrl(context: Context, url: String, imageView: ImageView) {
        GlideHelper.with(context)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(ContextCompat.getDrawable(context, R.color.common_white))
            .into(imageView)
    }

    fun loadFile(context: Context, file: File, imageView: ImageView, isBlur: Boolean) {
        // The blurred branch adds BlurTransformation with radius 10 as a bitmap transform;
        // otherwise the two branches are identical.
        if (isBlur) {
            GlideHelper.with(context)
                .load(file)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ContextCompat.getDrawable(context, R.color.common_white))
                .apply(RequestOptions.bitmapTransform(BlurTransformation(10)))
                .into(imageView)
        } else {
            GlideHelper.with(context)
                .load(file)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ContextCompat.getDrawable(context, R.color.common_white))
                .into(imageView)
        }


    }

    /**
     * requestOptions is applied after the placeholder, so any field it sets, including its own
     * placeholder, overrides the defaults above.
     */
    fun loadFileWithOptions(context: Context, file: File, imageView: ImageView, requestOptions: RequestOptions) {
            GlideHelper.with(context)
                .load(file)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ContextCompat.getDrawable(context, R.color.common_white))
                .apply(requestOptions)
                .into(imageView)
    }




}
