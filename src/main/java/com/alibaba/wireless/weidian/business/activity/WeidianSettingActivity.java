/*
 * Shows a settings screen in a title-bar activity and keeps its Alipay binding state current.
 * onCreate plays an entry animation, registers a receiver for a bind-status broadcast, inflates
 * the layout and hands the activity to the settings view. Each matching broadcast makes the view
 * recheck the binding. The receiver is unregistered in onDestroy, and finish plays the matching
 * exit animation.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.view.WeidianSettingView;

public class WeidianSettingActivity extends AlibabaTitleBarActivity {

    private WeidianSettingView mSettingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.setting_in, R.anim.setting_back_out);
        // Registered for the whole life of the activity; the paired unregisterReceiver in
        // onDestroy must stay, or the receiver and the activity would leak.
        registerReceiver(bindStatusReceiver, new IntentFilter("android.alibaba.wireless.action.alipay.bind_status_changed"));
        setContentView(R.layout.weidian_setting_layout);
        mSettingView = (WeidianSettingView) findViewById(R.id.v5_myali_settingview);
        mSettingView.attachActivity(this);
        mSettingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getCommonTitle() {
        return "设置";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bindStatusReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default transition.
        overridePendingTransition(R.anim.setting_back_in, R.anim.setting_out);
    }


    private BroadcastReceiver bindStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the case where the view has not been assigned, so the receiver never
            // dereferences null.
            if(mSettingView != null) {
                mSettingView.checkAlipayBind();
            }
        }
    };
}
