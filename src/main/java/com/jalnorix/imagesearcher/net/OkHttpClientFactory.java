/*
 * Builds the shared OkHttp client, with a five-second connect timeout, as the lazy initializer
 * behind ImageNetwork.getClient.
 */
package com.jalnorix.imagesearcher.net;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

final class OkHttpClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

    OkHttpClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect phase is limited here; read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        // HTTP logging only for the debug build type; this build type is release
        if ("release".equals("debug")) {
            builder.addInterceptor(new HttpLoggingInterceptor(HttpLogger.INSTANCE));
        }
        // Each call builds a new client; ImageNetwork's lazy holder keeps just one.
        return builder.build();
    }
}
