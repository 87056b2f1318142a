/*
 * A native settings page that lists the no-password payment limits as radio buttons. The
 * constructor builds it once, and updateViewData refills it from each settings frame. The checked
 * limit comes from the shared edit state in BlockEditModeUtil when the user has already changed
 * it, and otherwise from the frame's default. A tap stores the new limit there and returns to the
 * previous page through the window's preView.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

/**
 * Picks the amount paid without a password, from the settings' "nopwd_limits"; the choice is
 * saved with the other settings.
 */
public class FlybirdLocalViewNoPwd extends FlybirdLocalViewPage {
    /**
     * The name passed to preView, so the window knows which page is leaving.
     */
    private static final String NAME = "setting_nopwd";

    public FlybirdLocalViewNoPwd(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        initView(context, bizId, operation);
        mLocalView.findViewById(ResUtils.getId("title_back_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_nopwd");
    }

    @Override
    public boolean onBack() {
        // Back always steps to the previous page and reports the press as handled, so this page
        // never closes the window itself.
        mOperation.preView(NAME);
        return true;
    }

    @Override
    public void updateViewData(FlybirdWindowFrame frame) {
        super.updateViewData(frame);
        JSONObject data = frame.getmWindowData() == null ? null : frame.getmWindowData().optJSONObject("data");
        JSONArray limits = data == null ? null : data.optJSONArray("nopwd_limits");
        if (limits == null) {
            return;
        }
        // A pick made earlier in this settings session wins over the gateway's default. For
        // example, limits ["200","500"] with default "500" and no change checks "500"; after the
        // user chooses "200", a refill checks "200".
        String current = BlockEditModeUtil.getInstance().isNoPwdValueChange() ? BlockEditModeUtil.getInstance().getNopwdSubmitValue()
                : data.optString("nopwd_limit_default");
        RadioGroup group = (RadioGroup) mLocalView.findViewById(ResUtils.getId("nopwd_limit_group"));
        // Cleared first, so a refill from a later frame does not add a second set of buttons.
        group.removeAllViews();
        for (int i = 0; i < limits.length(); i++) {
            final String limit = limits.optString(i);
            RadioButton button = new RadioButton(mContext);
            button.setText(limit);
            group.addView(button);
            button.setChecked(limit.equals(current));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlockEditModeUtil.getInstance().setNopwdSubmitValue(limit);
                    onBack();
                }
            });
        }
    }
}
