/*
 * Extends Glide's RequestManager so the builders it creates are AppRequestBuilder instances and
 * its stored options are AppRequestOptions. as constructs the typed builder itself. asBitmap,
 * asDrawable and the load overloads call the superclass and cast the result, which holds as long
 * as the superclass builds them through the overridden as.
 */
package com.renlelio.imagerestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The typed methods cast super results to AppRequestBuilder. The setRequestOptions override keeps
 * stored options as AppRequestOptions.
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the typed builder directly, passing the inherited fields glide and context and this
     * manager.
     */
    @CheckResult
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        // String and File loads give a Drawable builder, the same type asDrawable returns.
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> load(@Nullable File file) {
        return (AppRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // 检查 requestOptions 的类型，必要时重新生成，使其成为 AppRequestOptions 类型的 option
        if (requestOptions instanceof AppRequestOptions) {
            // Options that already have the typed class are stored as given, without a copy.
            super.setRequestOptions(requestOptions);
        } else {
            // apply copies the given options into the fresh instance, so whatever reaches the
            // superclass through this method is an AppRequestOptions, the type that
            // AppRequestBuilder's setters test for.
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }
}
