/*
 * Shows the about screen: it inflates its layout, turns on the action bar's up button when an
 * action bar exists, and writes a fixed version label into the version text view.
 */
package com.jalnorix.imagesearcher;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.jalnorix.imagesearcher.base.BaseActivity;

public final class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        TextView version = (TextView) findViewById(R.id.version);
        version.setText("Version: 0.5.2");
    }
}
