/*
 * Holds a list of fields and a list of buttons, and validate sets every button enabled or disabled
 * together. The caller must add this object to each field as a TextWatcher, since addNeedCheckView
 * only records the field. validate should also be called directly after a field's visibility
 * changes, because a visibility change fires no text event.
 */
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables its buttons only while every field it checks that is showing holds text; a field
 * hidden (itself or a parent not visible) does not count.
 */
public class EditTextHasNullChecker implements TextWatcher {
    private final List<Button> buttons = new ArrayList<Button>();
    private final List<EditText> fields = new ArrayList<EditText>();

    public void addNeedEnabledButton(Button button) {
        buttons.add(button);
    }

    public void addNeedCheckView(EditText field) {
        fields.add(field);
    }

    public void validate() {
        // With no fields, or with none of them showing, the buttons end up enabled.
        boolean filled = true;
        for (EditText field : fields) {
            if (showing(field) && field.getText().length() == 0) {
                filled = false;
            }
        }
        for (Button button : buttons) {
            button.setEnabled(filled);
        }
    }

    private static boolean showing(View view) {
        // Walks up through parent views until it reaches a parent that is not a View, such as the
        // view root. A field counts as hidden when it, or any view on the way up, is INVISIBLE or
        // GONE.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }
}
