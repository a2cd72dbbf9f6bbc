package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.jalnorix.imagesearcher.GlideRequestManager;
import com.jalnorix.imagesearcher.ImageLoadingModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, looked up by Glide under this name: it applies ImageLoadingModule and
 * has Glide hand out GlideRequestManager. Written by hand in place of Glide's annotation
 * processor.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final ImageLoadingModule appGlideModule = new ImageLoadingModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequestManager::new;
    }
}
