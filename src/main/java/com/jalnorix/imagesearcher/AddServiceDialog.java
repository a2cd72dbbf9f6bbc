/*
 * Full-screen dialog that lets the user define a custom search service from a URL template holding
 * a {} placeholder. The URL field's end icon, an Enter typed into it, or a done or unspecified
 * keyboard action checks the template and, when it passes, prefills the title and icon fields from
 * its host. The done button checks again, hands a Service built from the three fields to the
 * callback given to setCallback, and closes. Views come from a per-id cache that onDestroyView
 * empties, and a bad template is reported with a snackbar after the keyboard is hidden.
 */
package com.jalnorix.imagesearcher;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalnorix.imagesearcher.data.model.Service;

import java.util.HashMap;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public final class AddServiceDialog extends DialogFragment {
    public static final Factory factory = new Factory();

    private HashMap<Integer, View> viewCache;

    private void submitFromKeyboard() {
        submit();
    }

    private void handleUrlInput(CharSequence it) {
        fillFieldsFromUrl(it);
    }

    private void fillFieldsFromUrl(CharSequence it) {
        if (!isValidUrl(it.toString())) {
            showUrlError();
            return;
        }

        Uri uri = Uri.parse(it.toString());
        String iconUrl = new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getHost())
                .appendPath("favicon.ico")
                .build().toString();
        // the host label before the top-level domain, e.g. "tineye" for tineye.com
        String[] labels = uri.getHost().split("\\.", -1);
        // For a deeper host such as images.example.com, this still takes the label just before the
        // last one, "example"; a host without a dot, such as localhost, is taken whole.
        String firstLevel = labels[Math.max(labels.length - 2, 0)];
        ((ExtendedEditText) findCachedView(R.id.editTextTitle)).setText(firstLevel);
        ((ExtendedEditText) findCachedView(R.id.editTextIcon)).setText(iconUrl);
        TextFieldBoxes editTextTitleBox = (TextFieldBoxes) findCachedView(R.id.editTextTitleBox);
        TextFieldBoxes editTextIconBox = (TextFieldBoxes) findCachedView(R.id.editTextIconBox);
        // The title and icon boxes are enabled and made fully opaque so the suggested values can
        // be edited.
        editTextTitleBox.setEnabled(true);
        editTextIconBox.setEnabled(true);
        editTextTitleBox.setAlpha(1f);
        editTextIconBox.setAlpha(1f);
    }

    private boolean isValidUrl(String url) {
        if (!android.webkit.URLUtil.isNetworkUrl(url.replace("{}", ""))) {
            return false;
        }

        if (false == url.contains("{}")) {
            return false;
        }

        return true;
    }

    /**
     * The keyboard is hidden first and the snackbar is posted 300 ms later on the root view; the
     * second getView check inside the runnable means nothing is shown if the view is gone by then.
     */
    private void showUrlError() {
        Context context = getContext();
        InputMethodManager imm = (InputMethodManager) (context != null
                ? context.getSystemService(Context.INPUT_METHOD_SERVICE) : null);
        if (imm != null && imm.isActive()) {
            View view = getView();
            imm.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        View root = getView();
        if (root != null) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = getView();
                    if (view == null) {
                        return;
                    }
                    String message = getString(R.string.add_service_url_wrong);
                    Snackbar snackBar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                    snackBar.show();
                }
            }, 300);
        }
    }

    private void submit() {
        // The URL is checked again here because the done button can be pressed without the text
        // ever having gone through fillFieldsFromUrl.
        if (false == isValidUrl(((ExtendedEditText) findCachedView(R.id.extended_edit_text)).getText().toString())) {
            showUrlError();
            return;
        }

        // The Service receives the title, icon URL and template in that order; with no callback
        // set the input is dropped, but the dialog still closes.
        if (onServiceSelected != null) {
            onServiceSelected.invoke(new Service(
                    ((ExtendedEditText) findCachedView(R.id.editTextTitle)).getText().toString(),
                    ((ExtendedEditText) findCachedView(R.id.editTextIcon)).getText().toString(),
                    ((ExtendedEditText) findCachedView(R.id.extended_edit_text)).getText().toString()));
        }
        dismiss();
    }

    // Looks each view up once and keeps it until the dialog's view is destroyed.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // Both a miss and an earlier lookup that found nothing go to the view tree. Before
        // onCreateView has returned a view, getView is null, so the result is null.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Must run when the view is destroyed; otherwise a recreated dialog view would be handed
     * widgets from the previous hierarchy.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups here run after onCreateView, so the cache can reach the inflated layout. The
        // close icon uses dismissAllowingStateLoss, so it still works after state has been saved.
        Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        toolbar.setTitle(R.string.add_engine);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        ((Button) findCachedView(R.id.buttonDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFromKeyboard();
            }
        });

        // Every span offset below is the length of a prefix of this same literal, so a change to
        // the text must be made in each prefix too. The first span, for instance, covers 0 to 9:
        // the label, the newline and the opening bracket.
        SpannableString spannableBuilder = new SpannableString("example\n[http://tineye.com/search/?url={}]");
        int lowColor = getResources().getColor(R.color.mark_low);
        spannableBuilder.setSpan(new ForegroundColorSpan(lowColor),
                0, "example\n[".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Dims the closing bracket, then colors the base address green, the query key blue and the
        // placeholder red.
        spannableBuilder.setSpan(new ForegroundColorSpan(lowColor),
                "example\n[http://tineye.com/search/?url={}".length(), "example\n[http://tineye.com/search/?url={}]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mark_green)),
                "example\n[".length(), "example\n[http://tineye.com/search/".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mark_blue)),
                "example\n[http://tineye.com/search/".length(), "example\n[http://tineye.com/search/?url=".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mark_red)),
                "example\n[http://tineye.com/search/?url=".length(), "example\n[http://tineye.com/search/?url={}".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findCachedView(R.id.exampleText)).setText(spannableBuilder);


        // The two placeholder characters are red and the rest of the note uses the normal color.
        SpannableString placeholderNote = new SpannableString("{} is a placeholder");
        placeholderNote.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mark_red)),
                0, "{}".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        placeholderNote.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mark_normal)),
                "{}".length(), "{} is a placeholder".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findCachedView(R.id.exampleSubText)).setText(placeholderNote);

        TextFieldBoxes textFieldBoxes = (TextFieldBoxes) findCachedView(R.id.text_field_boxes);
        textFieldBoxes.getEndIconImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUrlInput(((ExtendedEditText) findCachedView(R.id.extended_edit_text)).getText());
            }
        });

        // An Enter reaches the watcher as a newline in the text, which is stripped before the same
        // check as the end icon runs. Setting the stripped text fires the watcher again, but with
        // no newline left it does nothing, so it cannot loop.
        textFieldBoxes.setSimpleTextChangeWatcher(new studio.carbonylgroup.textfieldboxes.SimpleTextChangedWatcher() {
            @Override
            public void onTextChanged(String s, boolean b) {
                if (s.contains("\n")) {
                    ExtendedEditText editText = (ExtendedEditText) findCachedView(R.id.extended_edit_text);
                    editText.setText(s.replace("\n", ""));
                    handleUrlInput(editText.getText());
                }
            }
        });

        ((ExtendedEditText) findCachedView(R.id.extended_edit_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    ExtendedEditText editText = (ExtendedEditText) findCachedView(R.id.extended_edit_text);
                    editText.setText(editText.getText().toString()
                            .replace("\n", ""));
                    handleUrlInput(editText.getText());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen; if the dialog or its window is null, the
        // default size stays.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private Function1<? super Service, Unit> onServiceSelected;

    public final AddServiceDialog setCallback(Function1<? super Service, Unit> callback) {
        onServiceSelected = callback;
        return this;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Each instance made here gets the untitled style and the dialog theme.
         */
        public final AddServiceDialog newInstance() {
            AddServiceDialog fragment = new AddServiceDialog();
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
            return fragment;
        }
    }
}
