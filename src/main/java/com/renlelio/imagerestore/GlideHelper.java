package com.renlelio.imagerestore;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        // The cast throws ClassCastException unless Glide.with returns an AppRequestManager.
        return (AppRequestManager) Glide.with(context);
    }
}
