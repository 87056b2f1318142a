/*
 * Adds a full-size loading panel to the inherited error layout. The three-argument constructor
 * inflates the panel into the inherited view field, hidden, and the show and hide methods swap it
 * against the other children through the inherited hideAllView and showAllView.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.wireless.divine_common_ui.R;

public class LoadDataLinearLayout extends CommonErrorLinearLayout implements LoadDataView{
    /**
     * Inflates no loading panel; only the attribute constructors create one.
     */
    public LoadDataLinearLayout(Context context) {
        super(context);
    }


    public LoadDataLinearLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadDataLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        view = (LinearLayout) LinearLayout.inflate(context, R.layout.divine_common_loading_layout, null);
        view.setVisibility(GONE);
        LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(view, para);
    }

    @Override
    public void showLoadingView() {
        // Other children are hidden first, then this layout and the panel are both made visible,
        // so the panel appears even if this layout was GONE.
        hideAllView();
        setVisibility(VISIBLE);
        view.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        showAllView();
        view.setVisibility(GONE);
    }
}
