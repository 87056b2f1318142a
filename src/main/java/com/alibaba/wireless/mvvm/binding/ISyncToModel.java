package com.alibaba.wireless.mvvm.binding;

import android.view.View;

import com.alibaba.wireless.mvvm.IViewModel;

/**
 * Writes what the user enters in a view back to the value at an expression.
 */
public interface ISyncToModel {
    /**
     * Installs a listener on the view; for a CheckBox a second call replaces the first.
     */
    void bind(View view, String xpath, IViewModel iViewModel);
}
