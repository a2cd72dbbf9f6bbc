package com.jalnorix.imagesearcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.View;

import java.io.File;
import java.net.URLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on its host here, Robolectric (see the README): it opens the launcher activity
 * and prints what it shows; with -Dimage=FILE it shares FILE as another app would, prints the
 * engines offered, taps -Dengine (default the first) and prints the URL that the app opened or
 * the toast that it showed. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = LauncherTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("Launcher: " + launcher.getTitle());
        PreferenceScreen screen = ((PreferenceFragment) launcher.getFragmentManager().findFragmentById(R.id.fm)).getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Object pref = screen.getPreference(i);
            System.out.println("  " + screen.getPreference(i).getTitle()
                    + (pref instanceof TwoStatePreference ? ((TwoStatePreference) pref).isChecked() ? ": on" : ": off" : ""));
        }

        String image = System.getProperty("image");
        if (image == null) {
            return;
        }
        File file = new File(image).getAbsoluteFile();
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType(URLConnection.guessContentTypeFromName(file.getName()))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setComponent(share.resolveActivity(app.getPackageManager()));
        SearchActivity activity = LauncherTest.start(share);
        if (SearchFlowTest.sheet(activity) == null) {
            // the image failed to load and the sheet closed at once
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        View tapped = null;
        System.out.println("Engines:");
        for (View row : SearchFlowTest.engineRows(SearchFlowTest.sheet(activity))) {
            System.out.println("  " + SearchFlowTest.name(row));
            if (tapped == null && SearchFlowTest.name(row).equals(System.getProperty("engine", SearchFlowTest.name(row)))) {
                tapped = row;
            }
        }
        System.out.println("Tapped: " + SearchFlowTest.name(tapped));
        tapped.performClick();
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            if (opened != null) {
                System.out.println("Opened: " + opened.getDataString());
                return;
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Thread.sleep(10);
        }
        System.out.println("Nothing opened");
    }
}
