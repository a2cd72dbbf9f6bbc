/*
 * Sends each OkHttp logging line to the Android debug log under the tag "HttpLog", through one
 * shared instance.
 */
package com.jalnorix.imagesearcher.net;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

final class HttpLogger implements HttpLoggingInterceptor.Logger {
    public static final HttpLogger INSTANCE = new HttpLogger();

    @Override
    public final void log(String message) {
        Log.d("HttpLog", message);
    }
}
