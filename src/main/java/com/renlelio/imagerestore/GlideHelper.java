package com.renlelio.imagerestore;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.e_2;

public final class GlideHelper {
    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        // The cast throws ClassCastException unless e_2.b returns an AppRequestManager.
        return (AppRequestManager) e_2.b(context);
    }
}
