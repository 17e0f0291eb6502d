/*
 * Extends Glide's RequestOptions and re-declares the setters used in this package so each returns
 * AppRequestOptions, keeping chained calls on the typed API. Every override calls the superclass
 * method and casts its result. AppRequestBuilder and AppRequestManager turn plain RequestOptions
 * into this type with new AppRequestOptions().apply(options).
 */
package com.renlelio.imagerestore;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// 请求选项，所有设置方法都返回本类型，便于链式调用。
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * clone returns copyOptions, so both give the same kind of copy.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        // The declared return type stays RequestOptions; callers that need the typed copy use
        // copyOptions.
        return copyOptions();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // FloatRange is only checked by lint; nothing here rejects a value outside 0 to 1.
        return (AppRequestOptions) super.sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions skipMemoryCache(boolean value) {
        return (AppRequestOptions) super.skipMemoryCache(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // This is the setter AppRequestBuilder.diskCacheStrategy calls, on either reused or
        // freshly wrapped options.
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions priority(@NonNull Priority value) {
        return (AppRequestOptions) super.priority(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@Nullable Drawable value) {
        // Called by AppRequestBuilder.placeholder; the value may be null.
        return (AppRequestOptions) super.placeholder(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @CheckResult
    public final AppRequestOptions copyOptions() {
        // Returns the copy already typed as AppRequestOptions, which clone's declared return type
        // does not give.
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter ties the value to the option, so a mismatched pair fails to compile.
        return (AppRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions decode(@NonNull Class<?> type) {
        return (AppRequestOptions) super.decode(type);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    /**
     * Only Bitmap transformations are accepted here.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> value) {
        return (AppRequestOptions) super.transform(value);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... value) {
        // SafeVarargs is permitted here only because the method is final, as Java requires for
        // instance methods.
        return (AppRequestOptions) super.transforms(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions apply(@NonNull RequestOptions base) {
        // Used on an empty instance to convert plain RequestOptions: settings from base are merged
        // into this object, which is then returned typed.
        return (AppRequestOptions) super.apply(base);
    }

    @NonNull
    public final AppRequestOptions lock() {
        // Typed like the setters, so lock can end a chain without losing the AppRequestOptions
        // type.
        return (AppRequestOptions) super.lock();
    }

    @NonNull
    public final AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }
}
