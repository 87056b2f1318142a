/*
 * Full-size no-network panel added to the inherited error layout. It is built like the other
 * panels: the attribute constructor inflates it hidden, and the show method hides the other
 * children first. Three clickable views report to this layout. onClick handles the settings button
 * itself by opening the system Settings screen and passes every other click to the inherited
 * handler. The retry title goes to a separate TextView, not to the retry button.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.util.Handler_;

/**
 * No net layout.
 */
public class NoNetLinearLayout extends CommonErrorLinearLayout implements NoNetView {
    /**
     * Inflates no panel; only the attribute constructors create one.
     */
    public NoNetLinearLayout(Context context) {
        super(context);

    }

    public NoNetLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public NoNetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        view = (LinearLayout) LinearLayout.inflate(context, R.layout.divine_common_no_net_layout, null);
        view.setVisibility(GONE);
        view.setBackgroundColor(0xfff5f5f5);
        view.findViewById(R.id.v5_try_btn_nonet).setOnClickListener(this);
        view.findViewById(R.id.v5_no_net_try_all).setOnClickListener(this);
        // The settings button shares this layout as its listener, which is why onClick must check
        // its id before deferring to super.
        view.findViewById(R.id.v5_no_net_set_button).setOnClickListener(this);

        LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(view, para);
    }

    public void showNoNetView() {
        hideAllView();
        setVisibility(VISIBLE);
        view.setVisibility(VISIBLE);
    }

    public void hideNoNetView() {
        showAllView();
        view.setVisibility(GONE);
    }

    @Override
    public void setOnNoNetRetryBtnClick(OnClickListener l) {
        setOnBtnClickListener(l);
    }

    @Override
    public void setNoNetRetryBtnTitle(final String txt) {
        // Sets the text of v5_no_net_try_txt, not of the v5_try_btn_nonet button, through a
        // Runnable handed to Handler_.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.v5_no_net_try_txt)).setText(txt);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Settings.ACTION_SETTINGS opens the device's main settings screen, not a network-specific
        // page.
        if (v.getId() == R.id.v5_no_net_set_button) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            getContext().startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
