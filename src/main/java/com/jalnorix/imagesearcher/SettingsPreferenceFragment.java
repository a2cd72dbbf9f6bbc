/*
 * Loads the general preferences, attaches the shared summary listener to three of them, and treats
 * the action bar's home item as back.
 */
package com.jalnorix.imagesearcher;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SettingsPreferenceFragment extends PreferenceFragment {
    public static final Companion Companion = new Companion();
    private static final Preference.OnPreferenceChangeListener changeListener = SummaryChangeListener.INSTANCE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
        // Each key must exist in the preference XML, because findPreference would otherwise return
        // null and this call would throw. The listener then updates the summary whenever one of
        // these values changes.
        for (String key : new String[]{"image_compress", "gif_bypass", "background_upload"}) {
            findPreference(key).setOnPreferenceChangeListener(changeListener);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as back.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
