/*
 * Settings screen that shows the up button when there is an action bar and places the preference
 * fragment in the fm container.
 */
package com.jalnorix.imagesearcher;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.jalnorix.imagesearcher.base.BaseActivity;

public final class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Uses the framework fragment manager because the preference fragment is a framework
        // fragment, not a support one.
        getFragmentManager().beginTransaction()
                .add(R.id.fm, new SettingsPreferenceFragment())
                .commit();
    }
}
