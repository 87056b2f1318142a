package com.alibaba.wireless.mvvm.binding;

import android.view.View;

import com.alibaba.wireless.mvvm.IViewModel;

/**
 * Shows the value at an expression (data: what the field told, e.g. a list change) on a view.
 */
public interface ISyncToView {
    /**
     * xpath may be a literal instead of "$path"; AttributeUtil tells them apart.
     */
    void syncToView(View view, String xpath, IViewModel iViewModel, Object data);
}
