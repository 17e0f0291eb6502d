package com.renlelio.imagerestore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e.e;
import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.i;
import com.bumptech.glide.m;

import java.io.File;

/**
 * The short-named overrides forward to typed methods, so a chain keeps
 * AppRequestBuilder<TranscodeType> and its extra setters.
 */
public class AppRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public k a(@NonNull e options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@NonNull m transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@Nullable File file) {
        return load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@Nullable Object model) {
        return load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@Nullable String string) {
        return load(string);
    }

    @Override
    @CheckResult
    public k b() {
        return copy();
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Package-private; instances here come from AppRequestManager.as.
     */
    AppRequestBuilder(@NonNull e_2 glide, @NonNull l requestManager,
                   @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull i strategy) {
        // If the current options are already AppRequestOptions, the typed setter is called on them
        // directly. Otherwise b is first wrapped into a new AppRequestOptions so the setter
        // exists. The returned object is stored back into b rather than relying on in-place
        // change.
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions ) a()).diskCacheStrategy(strategy);
        } else {
            b = new AppRequestOptions().apply(b).diskCacheStrategy(strategy);
        }
        return this;
    }


    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Same pattern as diskCacheStrategy, with a null drawable passed through as is.
        if (a() instanceof AppRequestOptions) {
            b = ((AppRequestOptions ) a()).placeholder(drawable);
        } else {
            b = new AppRequestOptions().apply(b).placeholder(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> apply(@NonNull e options) {
        // These casts throw ClassCastException unless super returns an AppRequestBuilder.
        return (AppRequestBuilder ) super.a(options);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transition(@NonNull m<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder ) super.a(transitionOptions);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder ) super.a(model);
    }


    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (AppRequestBuilder ) super.a(string);
    }


    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (AppRequestBuilder ) super.a(file);
    }

    @CheckResult
    public AppRequestBuilder<TranscodeType> copy() {
        return (AppRequestBuilder ) super.b();
    }
}
