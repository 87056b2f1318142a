/*
 * Adds a two-way "checked" binding to the TextView syncs it inherits: the view side sets the box
 * from the expression's value, and the model side writes the user's toggles back into the
 * observable field.
 */
package com.alibaba.wireless.mvvm.sync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;

/**
 * "checked" both ways.
 */
public class CheckBoxSync extends TextViewSync {

    @Override
    public void buildSyncs() {
        // Calling super first keeps the inherited attributes; binding "checked" afterwards
        // replaces any parent sync of that name.
        super.buildSyncs();
        bind("checked", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object data) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                // A null value leaves the box as it is; any text other than "true" in any case
                // unchecks it, so "yes" gives false.
                if (value != null) {
                    ((CheckBox) view).setChecked(Boolean.parseBoolean(value.toString()));
                }
            }
        }).bind("checked", new ISyncToModel() {
            // The first bind returns this, so the chained call adds the model-side sync through
            // the other overload.
            @Override
            public void bind(View view, final String xpath, final IViewModel iViewModel) {
                ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // The field is looked up on each toggle, so a field replaced after binding
                        // is still the one written.
                        IObserableField field = iViewModel.getValue(xpath);
                        // The write is skipped when the field already holds the same Boolean, so a
                        // box set from the model does not set it again; a non-Boolean value such
                        // as the string "true" never matches and is overwritten.
                        if (field != null && !Boolean.valueOf(checked).equals(field.get())) {
                            field.set(checked);
                        }
                    }
                });
            }
        });
    }
}
