/*
 * No-network state view with three clickable views in its layout. The settings button opens the
 * system settings screen; the other two trigger the retry callback.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.divine_common_ui.R;

public class AlibabaNoNetView extends AlibabaNoView {

    public AlibabaNoNetView(Context context) {
        this(context, null);
    }

    public AlibabaNoNetView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.divine_common_no_net_layout, R.id.v5_try_btn_nonet, R.id.v5_no_net_try_all,
                R.id.v5_no_net_set_button);
    }

    @Override
    public void onClick(View v) {
        // The settings button is also among the ids wired in the constructor, so it is checked
        // here before falling back to the retry behaviour.
        if (v.getId() == R.id.v5_no_net_set_button) {
            getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            super.onClick(v);
        }
    }
}
