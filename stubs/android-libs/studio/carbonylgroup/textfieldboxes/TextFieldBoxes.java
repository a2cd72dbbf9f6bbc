/*
 * Stand-in for the TextFieldBoxes library (studio.carbonylgroup.textfieldboxes), which no
 * registry here serves: a row that holds the ExtendedEditText given to it in XML and an end-icon
 * button, and reports each text change to a SimpleTextChangedWatcher.
 */
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextFieldBoxes extends LinearLayout {
    private ImageButton endIconImageButton;

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getEditText().setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        endIconImageButton = new ImageButton(getContext());
        // The icon is fixed to a platform search icon in this stub, while the library takes it
        // from the app:endIcon attribute.
        endIconImageButton.setImageResource(android.R.drawable.ic_menu_search);
        addView(endIconImageButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public ImageButton getEndIconImageButton() {
        return endIconImageButton;
    }

    public void setSimpleTextChangeWatcher(final SimpleTextChangedWatcher watcher) {
        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isError is always false in this stub, while the library passes whether the field
                // is in its error state.
                watcher.onTextChanged(s.toString(), false);
            }
        });
    }

    private ExtendedEditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ExtendedEditText) {
                return (ExtendedEditText) getChildAt(i);
            }
        }
        throw new IllegalStateException("TextFieldBoxes holds no ExtendedEditText");
    }
}
