/*
 * Gives the app's Glide request options a fluent API whose calls return AppRequestOptions instead
 * of the base RequestOptions. Methods come in two layers. App-named methods such as
 * cloneCenterCrop, diskCache or decodeFormat call the base implementation through super and cast
 * the result. Overrides of the base names, such as centerCrop, diskCacheStrategy and format, just
 * forward to the app-named method. GlideRequestManager.setRequestOptions and the setters of
 * TypedRequestBuilder build an instance with new AppRequestOptions().apply(...), chain these
 * methods on it, and store the result as the builder's options.
 */
package com.jalnorix.imagesearcher;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Wrapper over RequestOptions. Each named method calls the matching base method and
 * casts the result to AppRequestOptions, so chained calls keep this type. The cast throws
 * ClassCastException if the base method returns any other type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Casts the result of the base clone; clone() below routes here, so both names reach the base
     * clone exactly once.
     */
    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneOptions() {
        return (AppRequestOptions) super.clone();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneCenterCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneFitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneCircle() {
        return (AppRequestOptions) super.circleCrop();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneNoTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneNoAnimation() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final AppRequestOptions sizeMultiplier(float val) {
        return (AppRequestOptions) super.sizeMultiplier(val);
    }
    @SuppressWarnings("unchecked")

    @Override
    public final AppRequestOptions placeholder(int val) {
        return (AppRequestOptions) super.placeholder(val);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    /**
     * Takes a name distinct from the base downsample so that the override of downsample can
     * forward here while this method still reaches the base code through super; if it called
     * downsample unqualified, the two methods would call each other without end.
     */
    @SuppressWarnings("unchecked")
    public final AppRequestOptions downsampleStrategy(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> AppRequestOptions set(Option<T> option, T val) {
        return (AppRequestOptions) super.set(option, val);
    }



    @SuppressWarnings("unchecked")
    @Override
    public final AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }


    /**
     * Merges the given options into this instance through the base apply; GlideRequestManager and
     * TypedRequestBuilder call it on a fresh AppRequestOptions to turn plain options into this
     * type while keeping their settings.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final AppRequestOptions apply(RequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions diskCache(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions decodeFormat(DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions resourceClass(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final AppRequestOptions skipMemoryCache(boolean skipCache) {
        // TypedRequestBuilder.setCacheable passes the inverse of its own argument here, so true on
        // this method means the memory cache is bypassed.
        return (AppRequestOptions) super.skipMemoryCache(skipCache);
    }

    /**
     * Cloning goes through cloneOptions, so the copy is an AppRequestOptions.
     */
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestOptions clone() {
        // Not a loop: cloneOptions reaches the base class through super.clone, not through this
        // override.
        return cloneOptions();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final AppRequestOptions onlyRetrieveFromCache(boolean only) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(only);
    }

    /**
     * Each override from here down keeps the base return type but forwards to the app-named
     * method, so the runtime result is still an AppRequestOptions, or the cast in that method
     * throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return downsampleStrategy(strategy);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return diskCache(strategy);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions format(DecodeFormat format) {
        return decodeFormat(format);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        return resourceClass(resourceClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions centerCrop() {
        return cloneCenterCrop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions fitCenter() {
        return cloneFitCenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions circleCrop() {
        return cloneCircle();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions dontTransform() {
        return cloneNoTransform();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions dontAnimate() {
        return cloneNoAnimation();
    }

}
