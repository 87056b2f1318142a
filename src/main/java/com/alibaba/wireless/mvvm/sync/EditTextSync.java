/*
 * Adds a view-to-model sync for the "text" attribute on top of the parent's syncs: a TextWatcher
 * on the EditText writes each edit into the observable field at the attribute's xpath.
 */
package com.alibaba.wireless.mvvm.sync;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToModel;

/**
 * Text both ways: what is typed becomes the field's value.
 */
public class EditTextSync extends TextViewSync {

    @Override
    public void buildSyncs() {
        // The parent's syncs are registered first, and this one is added beside them.
        super.buildSyncs();
        bind("text", new ISyncToModel() {
            @Override
            public void bind(View view, final String xpath, final IViewModel iViewModel) {
                ((EditText) view).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void afterTextChanged(Editable s) {
                        // The field is looked up on every edit, so the write goes to whatever the
                        // xpath resolves to at that moment; a null field drops the edit.
                        IObserableField field = iViewModel.getValue(xpath);
                        // Comparing with the field's current value as text skips writes that would
                        // only echo it back, e.g. a field holding 5 and the text "5" is left
                        // alone.
                        if (field != null && !s.toString().equals(String.valueOf(field.get()))) {
                            field.set(s.toString());
                        }
                    }
                });
            }
        });
    }
}
