package com.renlelio.imagerestore;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e.e;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.m;

// 请求选项，所有设置方法都返回本类型，便于链式调用。
public final class AppRequestOptions extends com.bumptech.glide.e.e implements Cloneable {
    /**
     * Each short-named override forwards to a named method below. That method calls super and
     * casts back, so chained calls keep the AppRequestOptions type. The named methods must call
     * super, never this, or the override and the named method would recurse into each other.
     */
    @Override
    @CheckResult
    public e a() {
        return copyOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public e a(@FloatRange(from = 0.0, to = 1.0) float value) {
        return sizeMultiplier(value);
    }

    @Override
    @CheckResult
    @NonNull
    public e a(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public e a(@Nullable Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public e a(@NonNull e options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public e a(@NonNull i priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public e a(@NonNull j strategy) {
        return downsample(strategy);
    }

    /**
     * This raw override accepts any Object, so it skips the value-type match that setOption's type
     * parameter T enforces at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public e a(@NonNull com.bumptech.glide.load.i option, @NonNull Object value) {
        return setOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public e a(boolean flag) {
        return skipMemoryCache(flag);
    }

    /**
     * The raw array here is not limited to m<Bitmap>, unlike the typed transforms method it
     * forwards to.
     */
    @Override
    @CheckResult
    @NonNull
    public e a(@NonNull m[] transformations) {
        return transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public e b(@NonNull com.bumptech.glide.load.b.i strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public e b(@NonNull g signature) {
        return signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public e b(@NonNull m transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public e b(@NonNull Class type) {
        return decodeType(type);
    }

    @Override
    @CheckResult
    @NonNull
    public e b(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    /**
     * clone and a() both return copyOptions, so they give the same kind of copy.
     * CloneNotSupportedException is declared but never thrown here.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public e d() {
        return dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public e e() {
        return dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public e f() {
        return optionalCenterCrop();
    }

    @Override
    @NonNull
    public e g() {
        return lock();
    }

    @Override
    @NonNull
    public e h() {
        return autoClone();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // Every cast in the named methods relies on super returning an AppRequestOptions. If it
        // returned a plain base instance, the cast would throw ClassCastException.
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions skipMemoryCache(boolean value) {
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.b.i strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions priority(@NonNull i value) {
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@Nullable Drawable value) {
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (AppRequestOptions) super.b(flag);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions overrideSize(int width, int height) {
        return (AppRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions signature(@NonNull g signature) {
        return (AppRequestOptions) super.b(signature);
    }

    @CheckResult
    public final AppRequestOptions copyOptions() {
        return (AppRequestOptions) super.a();
    }

    /**
     * The type parameter ties the value to the option. For example, an option typed for Boolean
     * rejects an Integer at compile time.
     */
    @CheckResult
    @NonNull
    public final <T> AppRequestOptions setOption(@NonNull com.bumptech.glide.load.i<T> option, @NonNull T value) {
        return (AppRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions decodeType(@NonNull Class<?> type) {
        return (AppRequestOptions) super.b(type);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions downsample(@NonNull j strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.f();
    }

    /**
     * Only Bitmap transformations are accepted here, while the raw override b(m) takes any m.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions transform(@NonNull m<Bitmap> value) {
        return (AppRequestOptions) super.b(value);
    }

    /**
     * SafeVarargs is allowed because the method is final. The array goes straight to super and is
     * not stored or written here.
     */
    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions transforms(@NonNull m<Bitmap>... value) {
        return (AppRequestOptions) super.a(value);
    }

    /**
     * The settings from base are applied onto this options object, and the result is returned for
     * chaining.
     */
    @CheckResult
    @NonNull
    public final AppRequestOptions apply(@NonNull com.bumptech.glide.e.e base) {
        return (AppRequestOptions) super.a(base);
    }

    @NonNull
    public final AppRequestOptions lock() {
        return (AppRequestOptions) super.g();
    }

    @NonNull
    public final AppRequestOptions autoClone() {
        return (AppRequestOptions) super.h();
    }
}
