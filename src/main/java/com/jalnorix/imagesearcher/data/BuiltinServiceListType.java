/*
 * Gson type token for a list of services, used to read the stored built-in list.
 */
package com.jalnorix.imagesearcher.data;

import com.google.gson.reflect.TypeToken;
import com.jalnorix.imagesearcher.data.model.Service;

import java.util.List;

public final class BuiltinServiceListType extends TypeToken<List<? extends Service>> {
}
