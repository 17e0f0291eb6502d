/*
 * Small Kotlin extensions for click listeners, for collecting Rx disposables, and for loading a
 * local file path into an ImageView through ImageLoader2.
 */
package com.renlelio.imagerestore.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File

fun View.setOnClick(method: () -> Unit) {
    setOnClickListener { method() }
}

/**
 * Lets a subscription chain end in addDisposable(disposables), so BaseFragment clears it together
 * with the view.
 */
fun Disposable.addDisposable(disposables: CompositeDisposable) {
    disposables.add(this)
}

fun ImageView.loadImageFile(context: Context, path: String, isBlur: Boolean) {
    ImageLoader2.loadFile(context, File(path), this, isBlur)
}

fun ImageView.loadImageWithOptions(context: Context, path: String, options: RequestOptions) {
    ImageLoader2.loadFileWithOptions(context, File(path), this, options)
}
