/*
 * Creates the upload service by binding ImageService to a fixed base URL, with Gson for bodies and
 * the shared client from ImageNetwork, so uploads use its timeout.
 */
package com.jalnorix.imagesearcher.net;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

final class RetrofitFactory extends Lambda<ImageService> implements Function0<ImageService> {
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    RetrofitFactory() {
        super(0);
    }

    @Override
    public final ImageService invoke() {
        // The base URL ends in a slash, as Retrofit requires, so the relative "upload" path
        // resolves directly under it.
        return new Retrofit.Builder()
                .baseUrl("http://temp.upload.example:80/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(ImageNetwork.INSTANCE.getClient())
                .build()
                .create(ImageService.class);
    }
}
