/*
 * Glide request builder whose fluent calls return TypedRequestBuilder, so chains keep access to
 * the app-specific setters. Base-signature overrides such as load, apply and listener forward to
 * named methods such as loadObject, applyOptions and listen, which call super and cast the result.
 * The option setters at the end replace requestOptions with an AppRequestOptions and call its
 * app-named methods, then return this rather than a new builder.
 */
package com.jalnorix.imagesearcher;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; GlideRequestManager.asType creates instances and passes its own Glide and
     * context.
     */
    TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * Goes through cloneBuilder, which calls super.clone, so this override does not call itself.
     */
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return cloneBuilder();
    }

    /**
     * The named methods exist because these overrides must keep the base return type; the super
     * call in each named method keeps the pair from looping.
     */
    @Override
    public RequestBuilder<TranscodeType> load(Object obj) {
        return loadObject(obj);
    }

    @SuppressWarnings("unchecked")
    public TypedRequestBuilder<TranscodeType> loadObject(Object obj) {
        return (TypedRequestBuilder<TranscodeType>) super.load(obj);
    }

    @Override
    public RequestBuilder<TranscodeType> load(String string) {
        return loadString(string);
    }

    @SuppressWarnings("unchecked")
    public TypedRequestBuilder<TranscodeType> loadString(String string) {
        return (TypedRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        return applyOptions(options);
    }

    @SuppressWarnings("unchecked")
    public TypedRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        return (TypedRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return listen(listener);
    }

    @SuppressWarnings("unchecked")
    public TypedRequestBuilder<TranscodeType> listen(RequestListener<TranscodeType> listener) {
        return (TypedRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    public RequestBuilder<TranscodeType> load(Uri uri) {
        return loadUri(uri);
    }

    @SuppressWarnings("unchecked")
    public TypedRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    public TypedRequestBuilder<TranscodeType> cloneBuilder() {
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }


    /**
     * Shared pattern for the setters below. The value from getMutableOptions() is reused when it
     * is already an AppRequestOptions; otherwise requestOptions is copied into a new
     * AppRequestOptions. The result is stored back in requestOptions, and this is returned for
     * chaining.
     */
    public TypedRequestBuilder<TranscodeType> placeholder(int id) {
        // getMutableOptions() is evaluated twice, once for the type test and once for the cast;
        // the value returned by the chained setter is what gets stored in requestOptions.
        this.requestOptions = (getMutableOptions() instanceof AppRequestOptions ? (AppRequestOptions) getMutableOptions() : new AppRequestOptions().apply(requestOptions)).placeholder(id);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> override(int width, int height) {
        this.requestOptions = (getMutableOptions() instanceof AppRequestOptions ? (AppRequestOptions) getMutableOptions() : new AppRequestOptions().apply(requestOptions)).override(width, height);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> centerCrop() {
        // Uses cloneCenterCrop rather than centerCrop on the options; both end in the base
        // centerCrop, but the app-named method returns AppRequestOptions directly.
        this.requestOptions = (getMutableOptions() instanceof AppRequestOptions ? (AppRequestOptions) getMutableOptions() : new AppRequestOptions().apply(requestOptions)).cloneCenterCrop();
        return this;
    }

    public TypedRequestBuilder<TranscodeType> circleCrop() {
        this.requestOptions = (getMutableOptions() instanceof AppRequestOptions ? (AppRequestOptions) getMutableOptions() : new AppRequestOptions().apply(requestOptions)).cloneCircle();
        return this;
    }

    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Calls diskCache, the app-named form of diskCacheStrategy on the options, so no extra
        // cast is needed here.
        this.requestOptions = (getMutableOptions() instanceof AppRequestOptions ? (AppRequestOptions) getMutableOptions() : new AppRequestOptions().apply(requestOptions)).diskCache(strategy);
        return this;
    }

    public TypedRequestBuilder<TranscodeType> setCacheable(boolean val) {
        // Inverts the flag: setCacheable(true) calls skipMemoryCache(false), so the memory cache
        // is used, and setCacheable(false) skips it.
        this.requestOptions = (getMutableOptions() instanceof AppRequestOptions ? (AppRequestOptions) getMutableOptions() : new AppRequestOptions().apply(requestOptions)).skipMemoryCache(!val);
        return this;
    }
}
