package com.jalnorix.imagesearcher;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c.h;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Wrapper over RequestOptions. Each named method calls the matching single-letter base method and
 * casts the result to AppRequestOptions, so chained calls keep this type. The cast throws
 * ClassCastException if the base method returns any other type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneOptions() {
        return (AppRequestOptions) super.a();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneDefaults() {
        return (AppRequestOptions) super.d();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneFallback() {
        return (AppRequestOptions) super.e();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneCenterCrop() {
        return (AppRequestOptions) super.f();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneFitCenter() {
        return (AppRequestOptions) super.g();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneCircle() {
        return (AppRequestOptions) super.h();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneNoTransform() {
        return (AppRequestOptions) super.i();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions cloneNoAnimation() {
        return (AppRequestOptions) super.j();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions sizeMultiplier(float val) {
        return (AppRequestOptions) super.a(val);
    }
    @SuppressWarnings("unchecked")

    public final AppRequestOptions placeholder(int val) {
        return (AppRequestOptions) super.a(val);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.a(width, height);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions diskCacheStrategy(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    /**
     * The shared T ties the value to the option's type at compile time.
     */
    @SuppressWarnings("unchecked")
    public final <T> AppRequestOptions set(Option<T> option, T val) {
        return (AppRequestOptions) super.a(option, val);
    }



    @SuppressWarnings("unchecked")
    public final AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }


    @SuppressWarnings("unchecked")
    public final AppRequestOptions apply(RequestOptions options) {
        return (AppRequestOptions) super.a(options);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.a(priority);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions diskCache(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions decodeFormat(h format) {
        return (AppRequestOptions) super.b(format);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions resourceClass(Class<?> resourceClass) {
        return (AppRequestOptions) super.b(resourceClass);
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions skipMemoryCache(boolean skipCache) {
        return (AppRequestOptions) super.a(skipCache);
    }

    /**
     * Cloning goes through cloneOptions, so the copy is an AppRequestOptions. cloneOptions
     * declares no checked exception, so this body cannot throw the declared
     * CloneNotSupportedException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @SuppressWarnings("unchecked")
    public final AppRequestOptions onlyRetrieveFromCache(boolean only) {
        return (AppRequestOptions) super.b(only);
    }

    /**
     * The overrides below route base-class calls back through the named wrappers. Code holding a
     * plain RequestOptions reference therefore gets the same cast result. Each wrapper calls super
     * rather than this, which avoids recursion. If a wrapper called the overridden method on this,
     * every call would loop until the stack overflows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(float val) {
        return sizeMultiplier(val);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(int val) {
        return placeholder(val);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> RequestOptions a(Option<T> option, T val) {
        return set(option, val);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(Transformation<Bitmap> transformation) {
        return transform(transformation);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(RequestOptions obj) {
        return apply(obj);
    }


    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCache(strategy);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions b(h format) {
        return decodeFormat(format);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions b(Class<?> resourceClass) {
        return resourceClass(resourceClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a(boolean skipCache) {
        return skipMemoryCache(skipCache);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions d() {
        return cloneDefaults();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions a() {
        return cloneOptions();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions e() {
        return cloneFallback();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions f() {
        return cloneCenterCrop();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions g() {
        return cloneFitCenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions h() {
        return cloneCircle();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions i() {
        return cloneNoTransform();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions j() {
        return cloneNoAnimation();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions b(boolean only) {
        return onlyRetrieveFromCache(only);
    }

}
