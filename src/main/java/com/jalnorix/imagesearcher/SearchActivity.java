/*
 * Entry point for an image shared with the app. It accepts only a send intent with an image type
 * and an image stream, and otherwise closes at once. For an accepted share it gathers the built-in
 * and user-defined services, keeps the enabled ones, and shows them with the image in a bottom
 * sheet whose listener finishes the activity. Companion.createIntent builds an intent that passes
 * these checks.
 */
package com.jalnorix.imagesearcher;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnorix.imagesearcher.base.BaseActivity;
import com.jalnorix.imagesearcher.data.ServicesProvider;
import com.jalnorix.imagesearcher.data.model.Service;

import java.util.ArrayList;
import java.util.List;

public final class SearchActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    private SearchBottomSheetFragment searchBottomSheetFragment;

    // created on first use
    private SearchBottomSheetFragment getSearchBottomSheetFragment() {
        if (searchBottomSheetFragment == null) {
            searchBottomSheetFragment = new SearchBottomSheetFragment();
        }
        return searchBottomSheetFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A type such as image/png passes; text/plain or a missing type ends the activity before
        // any UI is created.
        if (!Intent.ACTION_SEND.equals(action) || type == null || false == type.startsWith("image/")) {
            finish();
            return;
        }

        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        ServicesProvider serviceProvider = new ServicesProvider(this);
        if (imageUri != null) {
            // Built-in services come first and user ones after, and the filter keeps that order.
            // If none are enabled, the sheet is still shown with an empty list.
            List<Service> allServices = new ArrayList<>();
            allServices.addAll(serviceProvider.getBuiltinServices());
            allServices.addAll(serviceProvider.getUsers());
            List<Service> enabledServices = new ArrayList<>();
            for (Service service : allServices) {
                if (service.getEnable()) {
                    enabledServices.add(service);
                }
            }
            getSearchBottomSheetFragment()
                    .setImageUri(imageUri)
                    .setServices(enabledServices)
                    .setListener(new Function1<SearchBottomSheetFragment, Unit>() {
                        @Override
                        public Unit invoke(SearchBottomSheetFragment it) {
                            finish();
                            return Unit.INSTANCE;
                        }
                    })
                    .show(getSupportFragmentManager(), "sheet");
        } else {
            finish();
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context, Uri imageUri) {
            Intent intent = new Intent(context, SearchActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            return intent;
        }
    }
}
