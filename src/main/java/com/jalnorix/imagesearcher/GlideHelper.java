/*
 * Static entry points that mirror Glide.with for a context, activity, fragment or view; each casts
 * the RequestManager Glide returns to GlideRequestManager, which throws ClassCastException if
 * Glide hands back any other RequestManager type.
 */
package com.jalnorix.imagesearcher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}
