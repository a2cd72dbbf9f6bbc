/*
 * Tests of ServicesProvider's stored engines: what it falls back to on bad storage, that user
 * engines written by one instance are read by new ones, and the rule that the last enabled engine
 * can't be switched off. Tests work on the app's "ServicesProvider" preferences directly or
 * through fresh provider instances.
 */
package com.jalnorix.imagesearcher.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnorix.imagesearcher.data.model.Service;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesProviderTest {
    final Context context = RuntimeEnvironment.getApplication();
    final ServicesProvider provider = new ServicesProvider(context);

    void store(String builtin, String users) {
        // Writes raw strings under the builtin and users keys, mode 0 (private), without going
        // through the provider.
        context.getSharedPreferences("ServicesProvider", 0).edit().putString("builtin", builtin).putString("users", users).commit();
    }

    @Test
    public void blankOrMalformedStorageGivesTheDefaults() {
        // Each bad value goes into both keys, and the defaults must come back for either.
        for (String stored : new String[] {"  ", "{not json"}) {
            store(stored, stored);
            assertEquals(5, provider.getBuiltinServices().size());
            assertEquals("Google", provider.getBuiltinServices().get(0).getName());
            assertTrue(provider.getBuiltinServices().get(0).getEnable());
            assertTrue(provider.getUsers().isEmpty());
        }
    }

    @Test
    public void usersRoundTripThroughThePreferences() {
        Service a = new Service("A", "http://a.example/i.ico", "http://a.example/?u={}");
        Service b = new Service("B", "http://b.example/i.ico", "http://b.example/?u={}");
        provider.addUser(a);
        provider.addUser(b);
        // A new instance finds A, switches it off and returns true; the list read back still
        // equals a and b.
        assertTrue(new ServicesProvider(context).updateUser(new Service("A", "http://a.example/i.ico", "http://a.example/?u={}", false)));
        assertEquals(List.of(a, b), new ServicesProvider(context).getUsers());
        assertFalse(new ServicesProvider(context).getUsers().get(0).getEnable());
        provider.removeUser(a);
        assertEquals(List.of(b), new ServicesProvider(context).getUsers());
    }

    @Test
    public void theLastEnabledEngineCantBeSwitchedOffButAnotherCanBeSwitchedOn() {
        assertTrue(provider.setServiceEnabled("TinEye", false));
        assertFalse(provider.getBuiltinServices().get(1).getEnable());
        for (String name : new String[] {"Google", "Yandex", "IQDB"}) {
            assertTrue(provider.setServiceEnabled(name, false));
        }
        // SauceNAO is the last one on, so the call returns false and its flag stays true.
        assertFalse(provider.setServiceEnabled("SauceNAO", false));
        assertTrue(provider.getBuiltinServices().get(4).getEnable());

        Service user = new Service("A", "http://a.example/i.ico", "http://a.example/?u={}", false);
        provider.addUser(user);
        assertTrue(provider.updateUser(new Service("A", "http://a.example/i.ico", "http://a.example/?u={}", true)));
        assertTrue(provider.getUsers().get(0).getEnable());
        // With user engine A on, SauceNAO is no longer the last enabled engine, so it can be
        // switched off.
        assertTrue(provider.setServiceEnabled("SauceNAO", false));
        assertTrue(provider.setServiceEnabled("Google", true));
        assertTrue(provider.getBuiltinServices().get(0).getEnable());
    }
}
