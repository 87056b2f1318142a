/*
 * A native settings page for the default pay channel and the automatic channel switch. The
 * constructor wires the back button and the switch, then fills the page from the window's top
 * frame when that frame holds settings data; updateViewData refills it from each new frame. Both
 * choices go straight into the shared edit state in BlockEditModeUtil and are read back from it on
 * refill, so a pick survives moving between pages. The trade's biz_type decides whether back
 * returns to the main page or closes the window.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

/**
 * Picks the default pay channel from the settings' "channels" ([{"id", "name"}]) and whether the
 * channel switches by itself; both are saved with the other settings.
 */
public class FlybirdLocalViewSettingChannel extends FlybirdLocalViewPage {
    private static final String NAME = "setting-channel";

    public FlybirdLocalViewSettingChannel(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        initView(context, bizId, operation);
        mLocalView.findViewById(ResUtils.getId("title_back_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBack returns false only in setting_channel mode, where no page lies below, so
                // the back button then closes the whole settings window.
                if (!onBack()) {
                    mOperation.finish();
                }
            }
        });
        CheckBox auto = (CheckBox) mLocalView.findViewById(ResUtils.getId("auto_switch_check"));
        auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only records the switch in the shared edit state.
                BlockEditModeUtil.getInstance().setIsAutoChannel(isChecked);
            }
        });
        // Opened from the main settings page: start from the settings frame on show.
        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
        // With no window manager, or a top frame that is not type 11, the page stays empty until
        // updateViewData is called.
        FlybirdWindowFrame top = manager == null ? null : manager.getFrameStack().peekFrame();
        if (top != null && top.getWindowType() == 11) {
            updateViewData(top);
        }
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_channel");
    }

    /**
     * Goes back to the main page; as the first page there is none, and the window closes.
     */
    @Override
    public boolean onBack() {
        if (ExternalinfoUtil.isSettingChannelMode(mBizId)) {
            return false;
        }
        mOperation.preView(NAME);
        return true;
    }

    @Override
    public void updateViewData(FlybirdWindowFrame frame) {
        super.updateViewData(frame);
        JSONObject data = frame.getmWindowData() == null ? null : frame.getmWindowData().optJSONObject("data");
        if (data == null) {
            return;
        }
        ((CheckBox) mLocalView.findViewById(ResUtils.getId("auto_switch_check"))).setChecked(BlockEditModeUtil.getInstance().getAutoChannel());
        JSONArray channels = data.optJSONArray("channels");
        // For example, channels [{"id":"c1","name":"Balance"},{"id":"c2","name":"Card"}] with
        // "channel":"c2" and no earlier pick checks Card. A tap on Balance stores c1 but, unlike
        // the no-password page, stays on this page.
        String current = BlockEditModeUtil.getInstance().isSubmitValueChange() ? BlockEditModeUtil.getInstance().getSubmitValue()
                : data.optString("channel");
        RadioGroup group = (RadioGroup) mLocalView.findViewById(ResUtils.getId("channel_group"));
        group.removeAllViews();
        // A missing "channels" array leaves the group empty after the clear above.
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            final String id = channel.optString("id");
            RadioButton button = new RadioButton(mContext);
            button.setText(channel.optString("name"));
            group.addView(button);
            button.setChecked(id.equals(current));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlockEditModeUtil.getInstance().setSubmitValue(id);
                }
            });
        }
    }
}
