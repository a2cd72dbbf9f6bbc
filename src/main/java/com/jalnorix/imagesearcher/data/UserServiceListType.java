/*
 * Gson type token for a list of services, used to read the stored user list.
 */
package com.jalnorix.imagesearcher.data;

import com.google.gson.reflect.TypeToken;
import com.jalnorix.imagesearcher.data.model.Service;

import java.util.List;

public final class UserServiceListType extends TypeToken<List<? extends Service>> {
}
