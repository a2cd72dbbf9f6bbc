/*
 * Holds one lazily built OkHttp client and one Retrofit upload service for the whole app. The
 * service factory reads the client through getClient, so the first getInstance also builds the
 * client.
 */
package com.jalnorix.imagesearcher.net;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

public final class ImageNetwork {
    public static final ImageNetwork INSTANCE = new ImageNetwork();
    private static final Lazy<OkHttpClient> client = LazyKt.lazy(OkHttpClientFactory.INSTANCE);
    private static final Lazy<ImageService> instance = LazyKt.lazy(RetrofitFactory.INSTANCE);

    private ImageNetwork() {
    }

    public final OkHttpClient getClient() {
        return client.getValue();
    }

    public final ImageService getInstance() {
        return instance.getValue();
    }
}
