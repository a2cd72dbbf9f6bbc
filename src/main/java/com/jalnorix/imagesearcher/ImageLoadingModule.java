/*
 * Empty AppGlideModule subclass that adds no options or components of its own.
 */
package com.jalnorix.imagesearcher;

import com.bumptech.glide.module.AppGlideModule;

public final class ImageLoadingModule extends AppGlideModule {
}
