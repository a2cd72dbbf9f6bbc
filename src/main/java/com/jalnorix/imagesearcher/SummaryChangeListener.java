/*
 * Shared change listener that sets a preference's summary from its new value. A list shows the
 * entry label, a ringtone shows the ringtone's title, and any other preference shows the value's
 * text; the change is accepted on every path.
 */
package com.jalnorix.imagesearcher;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
    public static final SummaryChangeListener INSTANCE = new SummaryChangeListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // With entries Low and High for values 1 and 2, a new value of 2 gives index 1 and the
            // summary High. A value not in the list gives -1 and clears the summary.
            int index = listPreference.findIndexOfValue(stringValue);

            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

        } else if (preference instanceof RingtonePreference) {
            // an empty ringtone value leaves the summary as it is
            if (!TextUtils.isEmpty(stringValue)) {
                Ringtone ringtone = RingtoneManager.getRingtone(
                        preference.getContext(), Uri.parse(stringValue));

                // A value that matches no ringtone clears the summary.
                if (ringtone == null) {
                    preference.setSummary(null);
                } else {
                    String name = ringtone.getTitle(preference.getContext());
                    preference.setSummary(name);
                }
            }

        } else {
            preference.setSummary(stringValue);
        }
        return true;
    }
}
