/*
 * Supplies the five built-in image search services as a zero-argument Kotlin function, so
 * ServicesProvider can build the list lazily on first use. Each entry pairs a display name with an
 * icon URL and a search URL template holding a "{}" slot.
 */
package com.jalnorix.imagesearcher.data;

import com.jalnorix.imagesearcher.data.model.Service;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BuiltinServicesFactory extends Lambda<List<Service>> implements Function0<List<Service>> {
    public static final BuiltinServicesFactory INSTANCE = new BuiltinServicesFactory();

    BuiltinServicesFactory() {
        // The arity passed to Lambda is zero, matching the no-argument invoke of Function0.
        super(0);
    }

    // Each service keeps the default value of its enable flag
    @Override
    public final List<Service> invoke() {
        // The list is rebuilt on each call, so the lazy holder in ServicesProvider is what keeps
        // one shared copy.
        return CollectionsKt.listOf(new Service[]{
                new Service("Google", "https://www.google.com/favicon.ico", "https://www.google.com/searchbyimage?image_url={}"),
                new Service("TinEye", "http://tineye.com/favicon.ico", "http://tineye.com/search/?url={}"),
                new Service("Yandex", "https://yandex.com/favicon.ico", "https://www.yandex.com/images/search?source=collections&undefined&rpt=imageview&url={}"),
                new Service("IQDB", "http://iqdb.org/favicon.ico", "http://iqdb.org/?url={}"),
                new Service("SauceNAO", "http://saucenao.com/favicon.ico", "http://saucenao.com/search.php?db=999&url={}")});
    }
}
