/*
 * Extends Glide's RequestBuilder so that every chained setter and load call returns
 * AppRequestBuilder and keeps the typed API. The two option setters route through
 * AppRequestOptions. They reuse the current options when these already have that type, and
 * otherwise copy them into a new instance first. The other overrides call the superclass method
 * and cast its result, so they hold only while the superclass returns an object of this runtime
 * class.
 */
package com.renlelio.imagerestore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The overrides return the typed builder, so a chain keeps
 * AppRequestBuilder<TranscodeType> and its extra setters.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        // Goes through copy, which calls RequestBuilder.clone rather than this override, so clone
        // and copy give the same typed copy without recursion.
        return copy();
    }

    /**
     * Package-private, so builders are created inside this package, as AppRequestManager.as does.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                   @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // If the current options are already AppRequestOptions, the typed setter is called on them
        // directly. Otherwise requestOptions is first wrapped into a new AppRequestOptions so the
        // setter exists. The returned object is stored back into requestOptions rather than
        // relying on in-place change.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions ) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }


    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Same reuse-or-wrap step as diskCacheStrategy; a null drawable is passed on unchanged.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions ) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        return (AppRequestBuilder ) super.apply(options);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder ) super.transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder ) super.load(model);
    }


    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        // Without the String and File overloads, Java's most-specific rule would pick
        // RequestBuilder's own load(String) over load(Object) here, and the call would return the
        // untyped builder.
        return (AppRequestBuilder ) super.load(string);
    }


    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (AppRequestBuilder ) super.load(file);
    }

    @CheckResult
    public AppRequestBuilder<TranscodeType> copy() {
        // The cast expects the superclass clone to keep the runtime class; clone above relies on
        // this method.
        return (AppRequestBuilder ) super.clone();
    }
}
