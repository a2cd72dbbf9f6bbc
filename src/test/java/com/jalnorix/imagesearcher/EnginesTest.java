/*
 * Robolectric tests of the engine list screen. Each test seeds engines through a ServicesProvider,
 * opens SourceManagementActivity, reads and clicks rows of its RecyclerView, and then checks both
 * the views and what the provider returns. The rows asserted are the five built-in engines, then
 * user engines, then an "Add engine" row. The helpers depend on order: list() must run after any
 * data change and before row() or titles(), because only a laid-out list has a view holder for
 * each position. Clicks write through to the provider at once, so assertions read it back
 * directly.
 */
package com.jalnorix.imagesearcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorix.imagesearcher.data.ServicesProvider;
import com.jalnorix.imagesearcher.data.model.Service;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

@RunWith(RobolectricTestRunner.class)
public class EnginesTest {
    /**
     * Set fresh for each test; the activity shows users added through this provider, so both read
     * the same stored engines.
     */
    Application app;
    ServicesProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        provider = new ServicesProvider(app);
    }

    SourceManagementActivity open() {
        // setup() drives the activity through create, start and resume, so its list is populated
        // before any row is read.
        return Robolectric.buildActivity(SourceManagementActivity.class).setup().get();
    }

    static RecyclerView list(SourceManagementActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        // Runs adapter work posted to the main looper before layout, so the rows reflect the
        // current data.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed, tall size lets layout bind a holder for every row the tests read; a row left
        // unbound would make row() fail with a NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler;
    }

    static View row(RecyclerView recycler, int position) {
        // Throws NullPointerException when the position has no bound holder, so list() must have
        // run first.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> titles(RecyclerView recycler) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            TextView title = row(recycler, i).findViewById(R.id.title);
            // Engine rows carry a title view; the add row has none and is itself the TextView, so
            // its own text is used.
            titles.add(title != null ? title.getText().toString() : ((TextView) row(recycler, i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void rowsAreBuiltinsThenUsersThenAddAndSwitchesObeyTheOneEngineRule() {
        // The fourth argument, false, stores Mine switched off, so the first click below turns it
        // on.
        provider.addUser(new Service("Mine", "http://mine.example/favicon.ico", "http://mine.example/?u={}", false));
        RecyclerView recycler = list(open());
        assertEquals(List.of("Google", "TinEye", "Yandex", "IQDB", "SauceNAO", "Mine", "Add engine"), titles(recycler));

        SwitchCompat mine = row(recycler, 5).findViewById(R.id.enableSwitch);
        mine.performClick();
        assertTrue(provider.getUsers().get(0).getEnable());
        // With Mine on, each built-in can be switched off in turn, which leaves Mine as the only
        // enabled engine.
        for (int i = 0; i < 5; i++) {
            ((SwitchCompat) row(recycler, i).findViewById(R.id.enableSwitch)).performClick();
            assertFalse(provider.getBuiltinServices().get(i).getEnable());
        }
        // the last engine enabled can't be switched off
        mine.performClick();
        // The refused click must leave both the switch and the stored flag on.
        assertTrue(mine.isChecked());
        assertTrue(provider.getUsers().get(0).getEnable());
    }

    @Test
    public void aUserRowsRemoveButtonRemovesIt() {
        provider.addUser(new Service("One", "http://one.example/favicon.ico", "http://one.example/?u={}"));
        provider.addUser(new Service("Two", "http://two.example/favicon.ico", "http://two.example/?u={}", false));
        RecyclerView recycler = list(open());
        // switch Google and IQDB off, then remove One: no other engine's flag changes
        ((SwitchCompat) row(recycler, 0).findViewById(R.id.enableSwitch)).performClick();
        ((SwitchCompat) row(recycler, 3).findViewById(R.id.enableSwitch)).performClick();
        // Position 5 is One, the first user engine.
        row(recycler, 5).findViewById(R.id.removeButton).performClick();
        // The recycler's context is the activity; laying out again rebinds the rows after the
        // removal.
        list((SourceManagementActivity) recycler.getContext());
        assertEquals(List.of("Google", "TinEye", "Yandex", "IQDB", "SauceNAO", "Two", "Add engine"), titles(recycler));
        // The expected value has an empty icon and comes from the three-argument constructor; the
        // stored flag, false, is checked on its own below.
        assertEquals(List.of(new Service("Two", "", "http://two.example/?u={}")), provider.getUsers());
        assertFalse(provider.getUsers().get(0).getEnable());
        assertFalse(((SwitchCompat) row(recycler, 5).findViewById(R.id.enableSwitch)).isChecked());
        List<Service> builtins = provider.getBuiltinServices();
        for (int i = 0; i < 5; i++) {
            // Only Google (0) and IQDB (3) were switched off, so, for example, i = 1 expects true
            // and i = 3 expects false.
            assertEquals(i != 0 && i != 3, builtins.get(i).getEnable());
            assertEquals(builtins.get(i).getEnable(), ((SwitchCompat) row(recycler, i).findViewById(R.id.enableSwitch)).isChecked());
        }
    }

    static AddServiceDialog openDialog(SourceManagementActivity activity) {
        // Position 5 is the add row only when no user engines exist, as in every test that calls
        // this.
        row(list(activity), 5).performClick();
        // Idling commits the dialog's fragment transaction, so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AddServiceDialog) activity.getSupportFragmentManager().findFragmentByTag("add_service");
    }

    @Test
    public void addEngineFillsFromTheUrlAndDoneSavesIt() {
        SourceManagementActivity activity = open();
        AddServiceDialog dialog = openDialog(activity);
        EditText url = dialog.getView().findViewById(R.id.extended_edit_text);
        url.setText("https://images.example.com/find?u={}");
        // Done on the URL field fills the title and icon from the URL: images.example.com gives
        // the title example and the icon at the URL's scheme and host plus /favicon.ico.
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("example", ((TextView) dialog.getView().findViewById(R.id.editTextTitle)).getText().toString());
        assertEquals("https://images.example.com/favicon.ico", ((TextView) dialog.getView().findViewById(R.id.editTextIcon)).getText().toString());
        // Alpha 1 on both boxes is their fully shown state; compare 0.4 in the last test, where
        // the title stays unfilled.
        assertEquals(1f, dialog.getView().findViewById(R.id.editTextTitleBox).getAlpha(), 0f);
        assertEquals(1f, dialog.getView().findViewById(R.id.editTextIconBox).getAlpha(), 0f);
        // a host without a dot is its own title
        url.setText("http://localhost/find?u={}");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("localhost", ((TextView) dialog.getView().findViewById(R.id.editTextTitle)).getText().toString());
        // The URL is set back, so the engine saved is the example one, not localhost.
        url.setText("https://images.example.com/find?u={}");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // A one-element array lets the anonymous observer store the start position; -1 means no
        // insert was reported.
        int[] inserted = {-1};
        list(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        dialog.getView().findViewById(R.id.buttonDone).performClick();
        assertEquals(List.of(new Service("example", "", "https://images.example.com/find?u={}")), provider.getUsers());
        // reported where the new row is, before the add row
        assertEquals(5, inserted[0]);
        assertEquals("example", titles(list(activity)).get(5));
        assertEquals("Add engine", titles(list(activity)).get(6));
    }

    @Test
    public void aUrlWithoutThePlaceholderShowsTheSnackbarAndSavesNothing() {
        SourceManagementActivity activity = open();
        AddServiceDialog dialog = openDialog(activity);
        ((EditText) dialog.getView().findViewById(R.id.extended_edit_text)).setText("https://images.example.com/find");
        ((TextFieldBoxes) dialog.getView().findViewById(R.id.text_field_boxes)).getEndIconImageButton().performClick();
        // The URL lacks the {} placeholder, so Done is refused.
        dialog.getView().findViewById(R.id.buttonDone).performClick();
        // Advancing the looper clock by 300 ms lets the snackbar appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The snackbar sits in the dialog's own window, so it is found from that window's decor
        // view.
        View text = dialog.getDialog().getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app.getString(R.string.add_service_url_wrong), ((TextView) text).getText().toString());
        assertTrue(provider.getUsers().isEmpty());
        // The title box stays dimmed at 0.4.
        assertEquals(0.4f, dialog.getView().findViewById(R.id.editTextTitleBox).getAlpha(), 0.01f);
    }
}
