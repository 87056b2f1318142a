/*
 * Full-size empty-result panel added to the inherited error layout. The attribute constructor
 * inflates it hidden, and showNodataView and hideNodataView swap it against the other children.
 * Its retry button and a second clickable view both use this layout as their click listener. The
 * listener passed to setOnNoDataRetryBtnClick goes to the inherited setOnBtnClickListener.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.util.Handler_;

/**
 * No data layout.
 */
public class NoDataLinearLayout extends CommonErrorLinearLayout implements NoDataView {
    /**
     * Builds no panel; only the attribute constructors inflate one.
     */
    public NoDataLinearLayout(final Context context) {
        super(context);
    }

    public NoDataLinearLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataLinearLayout(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        view = (LinearLayout) LinearLayout.inflate(context, R.layout.divine_common_no_data_layout,
                null);
        view.setVisibility(GONE);
        view.setBackgroundColor(0xfff5f5f5);
        // Both targets use this layout as their listener, so their clicks go to the inherited
        // onClick.
        view.findViewById(R.id.v5_try_btn_nodata).setOnClickListener(this);
        view.findViewById(R.id.v5_no_data_try_all).setOnClickListener(this);


        LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(view, para);
    }

    public void showNodataView() {
        hideAllView();
        setVisibility(VISIBLE);
        view.setVisibility(VISIBLE);
    }

    public void hideNodataView() {
        showAllView();
        view.setVisibility(GONE);
    }

    @Override
    public void setNoDataRetryBtnTitle(final String txt) {
        // The text change is wrapped in a Runnable and handed to Handler_ instead of being applied
        // directly. The button is looked up by id only when that Runnable runs.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ((Button) findViewById(R.id.v5_try_btn_nodata)).setText(txt);
            }
        });
    }

    @Override
    public void setOnNoDataRetryBtnClick(View.OnClickListener l) {
        setOnBtnClickListener(l);
    }
}
