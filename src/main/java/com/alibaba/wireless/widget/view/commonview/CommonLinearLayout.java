/*
 * Delegates each ICommonView call to CommonViewManager with itself as host. The hidden-content
 * bookkeeping therefore lives in the manager's static map, not in this layout. dismiss() passes
 * null, which removes every state view at once.
 */
package com.alibaba.wireless.widget.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.view.BaseCommonView;
import com.alibaba.wireless.widget.view.CommonViewManager;
import com.alibaba.wireless.widget.view.ICommonView;

/**
 * A LinearLayout whose content can give way to a state view (loading, no data, no network).
 */
public class CommonLinearLayout extends LinearLayout implements ICommonView {

    public CommonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseCommonView show(String name) {
        // Throws IllegalArgumentException from the manager when name cannot be loaded as a state
        // view class.
        return CommonViewManager.show(this, name);
    }

    @Override
    public void dismiss(String name) {
        CommonViewManager.dismiss(this, name);
    }

    @Override
    public void dismiss() {
        CommonViewManager.dismiss(this, null);
    }
}
