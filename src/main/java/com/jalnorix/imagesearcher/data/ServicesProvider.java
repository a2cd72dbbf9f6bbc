/*
 * Keeps two JSON lists of search services in the private preferences file "ServicesProvider":
 * built-in entries under "builtin" and user-added entries under "users". Reads fall back to a
 * lazily built default list, or to an empty list, when a key is blank or not valid JSON. Writers
 * read the stored list, change a copy and write the whole list back. Two toggling methods count
 * enabled entries across both lists first, so at least one service stays enabled.
 */
package com.jalnorix.imagesearcher.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalnorix.imagesearcher.data.model.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ServicesProvider {
    public static final Companion Companion = new Companion();
    /**
     * Built once on the first getValue from BuiltinServicesFactory and shared by every instance as
     * the built-in fallback.
     */
    private static final Lazy<List<Service>> defaultServices = LazyKt.lazy(BuiltinServicesFactory.INSTANCE);
    private final Context context;

    public ServicesProvider(Context context) {
        this.context = context;
    }

    public static final Lazy<List<Service>> getDefaultServices() {
        return defaultServices;
    }

    /**
     * The "builtin" key is absent until setServiceEnabled first writes it, so until then the
     * defaults come back; the same holds when the stored text fails to parse.
     */
    public final List<Service> getBuiltinServices() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences("ServicesProvider", 0);
        String str = prefs.getString("builtin", "");
        try {
            if (StringsKt.isBlank(str)) {
                return Companion.getBuiltinList();
            }
            return new Gson().fromJson(str, new BuiltinServiceListType().getType());
        } catch (JsonSyntaxException e) {
            return Companion.getBuiltinList();
        }
    }

    /**
     * Appends s with no duplicate check; commit writes synchronously, which the lint suppression
     * allows.
     */
    @SuppressLint("ApplySharedPref")
    public final void addUser(Service s) {
        List<Service> l = CollectionsKt.toMutableList(getUsers());
        l.add(s);
        context.getSharedPreferences("ServicesProvider", 0)
                .edit()
                .putString("users", new Gson().toJson(l))
                .commit();
    }

    /**
     * Only built-in entries are rewritten: each is copied with its flag replaced where the name
     * matches. A name that matches no built-in entry still writes the list, with every flag
     * unchanged. Example: with only Google enabled, setServiceEnabled("Google", false) returns
     * false and writes nothing.
     */
    public final boolean setServiceEnabled(String name, boolean enable) {
        List<Service> services = new ArrayList<>(getBuiltinServices());
        services.addAll(getUsers());
        int enabledCount = 0;
        for (Service service : services) {
            if (service.getEnable()) {
                enabledCount++;
            }
        }
        // Refuses switching off while no more than one service is enabled
        if (enabledCount <= 1 && !enable) {
            return false;
        }
        // Read again because services also holds the user entries, which must not go under
        // "builtin".
        List<Service> builtinServices = getBuiltinServices();
        List<Service> list = new ArrayList<>(builtinServices.size());
        for (Service service : builtinServices) {
            list.add(new Service(service.getName(), service.getIcon(), service.getUrl(),
                    Objects.equals(service.getName(), name) ? enable : service.getEnable()));
        }
        context.getSharedPreferences("ServicesProvider", 0)
                .edit()
                .putString("builtin", new Gson().toJson(list))
                .apply();
        return true;
    }

    /**
     * Same fallback pattern as getBuiltinServices, but blank or unparsable text yields an empty
     * list.
     */
    public final List<Service> getUsers() {
        String str = context.getSharedPreferences("ServicesProvider", 0).getString("users", "");
        try {
            if (StringsKt.isBlank(str)) {
                return CollectionsKt.emptyList();
            }
            return new Gson().fromJson(str, new UserServiceListType().getType());
        } catch (JsonSyntaxException e) {
            return CollectionsKt.emptyList();
        }
    }

    @SuppressLint("ApplySharedPref")
    public final void removeUser(Service s) {
        List<Service> l = CollectionsKt.toMutableList(getUsers());
        // List.remove drops only the first element equal to s; if none is equal, the list is
        // written back unchanged.
        l.remove(s);
        context.getSharedPreferences("ServicesProvider", 0)
                .edit()
                .putString("users", new Gson().toJson(l))
                .commit();
    }

    /**
     * Returns false without writing when s is switched off while at most one service is enabled,
     * the same guard as setServiceEnabled.
     */
    public final boolean updateUser(Service s) {
        List<Service> services = new ArrayList<>(getBuiltinServices());
        services.addAll(getUsers());
        int enabledCount = 0;
        for (Service service : services) {
            if (service.getEnable()) {
                enabledCount++;
            }
        }
        if (enabledCount <= 1 && !s.getEnable()) {
            return false;
        }
        // Every stored entry equal to s is replaced by s at the same position; with no match the
        // list is rewritten unchanged and true is still returned.
        List<Service> users = getUsers();
        List<Service> l = new ArrayList<>(users.size());
        for (Service service : users) {
            if (Objects.equals(service, s)) {
                service = s;
            }
            l.add(service);
        }
        context.getSharedPreferences("ServicesProvider", 0)
                .edit()
                .putString("users", new Gson().toJson(l))
                .apply();
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Private access to the shared default list, used as the fallback in getBuiltinServices.
         */
        private List<Service> getBuiltinList() {
            return ServicesProvider.getDefaultServices().getValue();
        }
    }
}
