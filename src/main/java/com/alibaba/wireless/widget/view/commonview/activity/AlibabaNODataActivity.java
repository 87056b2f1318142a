/*
 * Error screen that shows a title bar with a fixed load-failure title and a no-data view. The
 * view's retry callback calls reloadWingView, inherited from AlibabaErrorBaseActivity.
 */
package com.alibaba.wireless.widget.view.commonview.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.divine_common_1688.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.widget.view.AlibabaNoView;

public class AlibabaNODataActivity extends AlibabaErrorBaseActivity {
    private AlibabaTitleBarView mTitle;
    private AlibabaNoDataView mV5NODataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.divine_no_data_activity);

        mTitle = ((AlibabaTitleBarView) this.findViewById(R.id.title));
        mTitle.setTitle("加载失败");
        mV5NODataView = (AlibabaNoDataView) this.findViewById(R.id.v5_no_data_ac);
        // The view is made visible here, whatever visibility the layout gives it.
        mV5NODataView.setVisibility(View.VISIBLE);

        mV5NODataView.setOnNoViewCallBack(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                // The retry reloads straight away with no connectivity check, unlike the
                // no-network screen.
                reloadWingView();
            }
        });
    }

}
