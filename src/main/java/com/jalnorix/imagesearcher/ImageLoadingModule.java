package com.jalnorix.imagesearcher;

import com.jalnorix.imagesearcher.AppGlideModule;

/**
 * Empty subclass; all of its behaviour comes from AppGlideModule.
 */
public final class ImageLoadingModule extends AppGlideModule {
}
