/*
 * Base activity for the app's screens: it treats the toolbar home item as Back, gets a
 * FirebaseAnalytics instance in the two-argument onCreate, and offers a lazy view lookup cache
 * keyed by id.
 */
package com.jalnorix.imagesearcher.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    private FirebaseAnalytics analytics;
    private HashMap<Integer, View> viewCache;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the home item as handled, so it never reaches the base handler.
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle state, PersistableBundle persistentState) {
        super.onCreate(state, persistentState);
        analytics = FirebaseAnalytics.getInstance(this);
    }

    public View findViewCached(int id) {
        if (viewCache == null) viewCache = new HashMap<>();
        View view = viewCache.get(id);
        // A null lookup is stored too, but get then returns null again, so a missing view is
        // searched for on every call; entries are never removed.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
