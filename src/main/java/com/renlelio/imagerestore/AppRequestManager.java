package com.renlelio.imagerestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e.e;
import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.manager.h;

import java.io.File;

/**
 * The typed methods cast super results to AppRequestBuilder. The a(e) override keeps stored
 * options as AppRequestOptions.
 */
public class AppRequestManager extends l {

    @Override
    @CheckResult
    @NonNull
    public k a(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@NonNull Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@Nullable String string) {
        return load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public k f() {
        return asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public k g() {
        return asDrawable();
    }

    public AppRequestManager(@NonNull e_2 glide, @NonNull h lifecycle,
                             @NonNull com.bumptech.glide.manager.l treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the typed builder directly, passing the inherited fields a and b and this manager.
     */
    @CheckResult
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Bitmap> asBitmap() {
        // This cast and the ones below fail with ClassCastException unless super returns an
        // AppRequestBuilder.
        return (AppRequestBuilder<Bitmap>) super.f();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.g();
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.a(string);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadFile(@Nullable File file) {
        return (AppRequestBuilder<Drawable>) super.a(file);
    }

    @Override
    protected void a(@NonNull e requestOptions) {
        // 检查 requestOptions 的类型，必要时重新生成，使其成为 AppRequestOptions 类型的 option
        if (requestOptions instanceof AppRequestOptions) {
            // An instance that is already AppRequestOptions is passed on as is, not copied.
            super.a(requestOptions);
        } else {
            super.a(new AppRequestOptions().apply(requestOptions));
        }
    }
}
