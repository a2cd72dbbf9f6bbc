/*
 * Checks that requests made through the app's GlideRequestManager keep the app's own types: a
 * chain from asBitmap yields a TypedRequestBuilder holding AppRequestOptions, and calls declared
 * on RequestOptions still return AppRequestOptions.
 */
package com.jalnorix.imagesearcher;

import static org.junit.Assert.assertTrue;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideTypesTest {

    @Test
    public void requestsKeepTheAppsBuilderAndOptionsTypes() throws Exception {
        GlideRequestManager manager = GlideHelper.with(RuntimeEnvironment.getApplication());
        RequestBuilder<?> builder = manager.asBitmap().placeholder(R.drawable.ic_small_icon).centerCrop().setCacheable(true);
        assertTrue(builder instanceof TypedRequestBuilder);
        // RequestBuilder keeps its options in a private field, so reflection reads it.
        Field options = RequestBuilder.class.getDeclaredField("requestOptions");
        options.setAccessible(true);
        RequestOptions set = (RequestOptions) options.get(builder);
        assertTrue(set instanceof AppRequestOptions);
        // setCacheable(true) shows as memory-cacheable and leaves only-from-cache off.
        assertTrue(set.isMemoryCacheable() && !set.getOnlyRetrieveFromCache());

        // base-class calls come back through the wrappers
        RequestOptions plain = new AppRequestOptions();
        assertTrue(plain.circleCrop().override(5, 5).clone() instanceof AppRequestOptions);
    }
}
