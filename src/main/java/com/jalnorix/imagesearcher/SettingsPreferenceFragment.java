package com.jalnorix.imagesearcher;

import android.annotation.TargetApi;
import android.content.Intent;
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
        // Preferences come from pref_general.
        addPreferencesFromResource(R.xml.pref_general);
        for (String key : new String[]{"image_compress", "gif_bypass", "background_upload"}) {
            findPreference(key).setOnPreferenceChangeListener(changeListener);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts SettingsActivity again rather than returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
