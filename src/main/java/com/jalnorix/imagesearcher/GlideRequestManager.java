/*
 * Request manager that keeps Glide requests on the app's own types: options set on it are
 * converted to AppRequestOptions, and the builders it hands out are TypedRequestBuilder. as() is
 * overridden to build a TypedRequestBuilder through asType. The typed loadString, asBitmap and
 * asDrawable cast what the base class returns, and those casts hold only when the base class
 * creates its builders through that as() override.
 */
package com.jalnorix.imagesearcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);

    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Plain options are wrapped so later builder calls keep the app's options type.
        RequestOptions newOptions = options;
        if (!(options instanceof AppRequestOptions)) {
            // apply copies the settings of the plain options onto a fresh AppRequestOptions, so a
            // placeholder or cache strategy that is already set is kept.
            newOptions = new AppRequestOptions().apply(options);
        }
        super.setRequestOptions(newOptions);
    }

    @Override
    public RequestBuilder<Drawable> load(String string) {
        // Forwards to loadString, so callers who use the base signature still receive a
        // TypedRequestBuilder at runtime.
        return loadString(string);
    }

    public TypedRequestBuilder<Drawable> loadString(String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }


    public <ResourceType> TypedRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new TypedRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }
}
