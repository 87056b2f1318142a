/*
 * Error screen for a missing network: it shows a fixed title and a no-network view whose retry
 * first checks connectivity. With no connection it shows a long toast and stays open. With a
 * connection it may first finish itself, depending on an intent extra, and then calls
 * reloadWingView.
 */
package com.alibaba.wireless.widget.view.commonview.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.wireless.divine_common_1688.R;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.view.AlibabaNoNetView;
import com.alibaba.wireless.widget.view.AlibabaNoView;

public class AlibabaNONetActivity extends AlibabaErrorBaseActivity {
    /**
     * Intent extra key. A true boolean stored under it makes a successful retry finish this screen
     * before reloading.
     */
    public final static String NOT_NET_FINISH = "finish_signal";

    private AlibabaTitleBarView mTitle;
    private AlibabaNoNetView mV5NONetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.divine_no_net_activity);

        Bundle extras = this.getIntent().getExtras();
        // finish_signal为true时，重试成功后先关闭当前页面
        final boolean signal = extras != null && extras.getBoolean(NOT_NET_FINISH);

        mTitle = ((AlibabaTitleBarView) this.findViewById(R.id.title));
        mTitle.setTitle("加载失败");
        mV5NONetView = (AlibabaNoNetView) this.findViewById(R.id.v5_no_net_ac);
        mV5NONetView.setVisibility(View.VISIBLE);

        mV5NONetView.setOnNoViewCallBack(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                if (!PhoneInfo.checkNetWork(AppUtil.getApplication())) {
                    Toast.makeText(mActivity, "网络连接不可用，请稍后重试", Toast.LENGTH_LONG).show();
                } else {
                    if (signal) {
                        // finish() only schedules the close, so reloadWingView on the next line
                        // still runs.
                        finish();
                    }

                    reloadWingView();
                }
            }
        });
    }

}
