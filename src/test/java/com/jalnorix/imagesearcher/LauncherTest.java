/*
 * Robolectric tests of the settings screen that the launcher opens: its switches, their stored
 * values, and the list items that start the engines and about screens. Robolectric records started
 * activities without running them, so start() builds each one from its intent.
 */
package com.jalnorix.imagesearcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component name; the cast is unchecked, so a wrong T
        // fails only where the caller uses the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aSwitchStoresItsValueAndShowsItAsSummary() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fm);
        // Position 2 of the preference list is the background_upload switch, and clicking it
        // stores true.
        shadowOf((ListView) fragment.getView().findViewById(android.R.id.list)).performItemClick(2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("background_upload", false));
        assertEquals("true", fragment.findPreference("background_upload").getSummary().toString());
    }

    @Test
    public void launcherShowsSettingsAndOpensEnginesAndAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity settings = start(launch);
        assertEquals(SettingsActivity.class, settings.getClass());

        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fm);
        assertTrue(((SwitchPreference) fragment.findPreference("image_compress")).isChecked());
        assertTrue(((SwitchPreference) fragment.findPreference("gif_bypass")).isChecked());
        // On a fresh install, compress and GIF bypass are on and background upload is off.
        assertFalse(((SwitchPreference) fragment.findPreference("background_upload")).isChecked());

        ListView list = fragment.getView().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(3);
        Activity engines = start(shadowOf(settings).getNextStartedActivity());
        assertEquals(SourceManagementActivity.class, engines.getClass());
        RecyclerView recycler = engines.findViewById(R.id.recyclerView);
        // Six items: the five built-ins and the add row, since there are no user engines.
        assertEquals(6, recycler.getAdapter().getItemCount());

        // Position 4 opens the about screen, and its version line is checked as shown.
        shadowOf(list).performItemClick(4);
        Activity about = start(shadowOf(settings).getNextStartedActivity());
        assertEquals("Version: 0.5.2", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
