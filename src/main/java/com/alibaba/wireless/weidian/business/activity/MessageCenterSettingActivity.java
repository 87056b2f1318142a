/*
 * Settings screen for message alerts, with three switches for new-message notice, ring and
 * vibrate. Each switch is loaded from MessageSettingPreferences and written back as soon as it
 * changes. The new-message switch also shows or hides the section of notice options. Tapping a
 * whole row is forwarded to its switch. Rapid toggling of the vibrate switch additionally opens
 * DeveloperSettingActivity.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.prefs.MessageSettingPreferences;
import com.alibaba.wireless.widget.component.Switch;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterSettingActivity extends AlibabaTitleBarActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String GET_ALL_SUBSCRIBE_CHANNEL = "get_all_subscribe_channels";
	private static final String UPDATE_ALL_SUBSCRIBE_CHANNEL = "update_all_subscribe_channels";

	public static final String FLAG_ENTER_FROM_MSG_CENTER = "flag_entery_from_msg_center";

	// 开发者选项入口：快速点击计数
	private int mMoreBarClickCount;
	private long mMoreBarClickLastTime;

	private boolean mFromMessageCenter;

	// 接受消息类型结构体
	private LinearLayout mLayoutAcceptTypeContainer;

	// 消息设置：开关
	private Switch mSwitchNoticeNewMessage;
	private Switch mSwitchRing;
	private Switch mSwitchVibrate;

	private MessageSettingPreferences mPrefs;

	private Handler_ handler = Handler_.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading Layout
		setContentView(R.layout.message_center_setting);

		// Ui init
		initUI();
	}

	private void initUI() {
		mPrefs = MessageSettingPreferences.getInstance(this);
        
		// Switch: 新消息通知
		mSwitchNoticeNewMessage = (Switch) findViewById(R.id.switch_notice_newmessage_msg_center_setting);
		// Each stored value is applied before the listener is attached. This keeps the restore
		// from writing back or counting toward the developer-settings gesture.
		mSwitchNoticeNewMessage.setChecked(mPrefs.getMessageSetting(MessageSettingPreferences.SettingTypeKey.SETTING_NOTICE_NEWMESSAGE));
		mSwitchNoticeNewMessage.setOnCheckedChangeListener(this);

		// Switch: 通知栏 响铃
		mSwitchRing = (Switch) findViewById(R.id.switch_ring_msg_center_setting);
		mSwitchRing.setChecked(mPrefs.getMessageSetting(MessageSettingPreferences.SettingTypeKey.SETTING_RING));
		mSwitchRing.setOnCheckedChangeListener(this);

		// Switch: 通知栏 振动
		mSwitchVibrate = (Switch) findViewById(R.id.switch_vibrate_msg_center_setting);
		mSwitchVibrate.setChecked(mPrefs.getMessageSetting(MessageSettingPreferences.SettingTypeKey.SETTING_VIBRATE));
		mSwitchVibrate.setOnCheckedChangeListener(this);

		// 接受消息类型
		mLayoutAcceptTypeContainer = (LinearLayout) findViewById(R.id.layout_accept_type_container);

		// Needed here because the listener was not active while the stored value was applied.
		validateNewMessageNotice(mSwitchNoticeNewMessage);
	}

	private void validateNewMessageNotice(CompoundButton v) {
		findViewById(R.id.layout_message_notice_via).setVisibility(v.isChecked() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Each change is written immediately, so no separate save step is needed when leaving the
		// screen.
		MessageSettingPreferences prefs = MessageSettingPreferences.getInstance(this);
		int id = v.getId();
		if (id == R.id.switch_notice_newmessage_msg_center_setting) {
			// 新消息通知
			prefs.setMessageSetting(MessageSettingPreferences.SettingTypeKey.SETTING_NOTICE_NEWMESSAGE, isChecked);
			validateNewMessageNotice(v);
		} else if (id == R.id.switch_ring_msg_center_setting) {
			// 新消息通知-响铃
			prefs.setMessageSetting(MessageSettingPreferences.SettingTypeKey.SETTING_RING, isChecked);
		} else if (id == R.id.switch_vibrate_msg_center_setting) {
			// 新消息通知-振动
			startToDeveloperSetting();
			prefs.setMessageSetting(MessageSettingPreferences.SettingTypeKey.SETTING_VIBRATE, isChecked);
		}
	}

	/**
	 * Simulates a click on the matching switch so the whole row acts as the toggle and goes
	 * through onCheckedChanged.
	 */
	public void onClickSwitchLayout(final View v) {
		int id = v.getId();
		if (id == R.id.layout_switch_notice_newmessage_msg_center_setting) {
			// 新消息通知
			mSwitchNoticeNewMessage.performClick();
		} else if (id == R.id.layout_switch_ring_msg_center_setting) {
			// 新消息通知-响铃
			mSwitchRing.performClick();
		} else if (id == R.id.layout_switch_vibrate_msg_center_setting) {
			// 新消息通知-振动
			mSwitchVibrate.performClick();
		}
	}

	// 2秒内连续切换振动开关达到7次时进入开发者选项
	private void startToDeveloperSetting() {
		// The time window starts at the first toggle of a run and is not moved by later toggles.
		// Seven toggles with the last within 2000 ms of the first give count 7 and open the
		// screen. A toggle after 2000 ms resets the count to 0 without counting itself. The next
		// toggle then starts a new window at 1.
		if (mMoreBarClickCount == 0) {
			mMoreBarClickLastTime = System.currentTimeMillis();
		}
		if ((System.currentTimeMillis() - mMoreBarClickLastTime) > 2000) {
			mMoreBarClickCount = 0;
		} else {
			mMoreBarClickCount++;
		}

		if (mMoreBarClickCount >= 7) {
			// To Developer setting
			mMoreBarClickCount = 0;
			startActivity(new Intent(MessageCenterSettingActivity.this, DeveloperSettingActivity.class));
		}
	}

	private Map<String, String> mChangedSubscribeDTOMap = new HashMap<String, String>();

	@Override
	protected String getCommonTitle() {
		return "消息提醒设置";
	}
}
