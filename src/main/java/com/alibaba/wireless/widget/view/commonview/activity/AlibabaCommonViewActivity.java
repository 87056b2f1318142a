/*
 * Base activity that finds an ICommonView container after any setContentView call and offers
 * methods that switch it to a state view by key: no network, loading, no data, GPS failed, GPS off
 * or screen pop. Each show method stores the returned BaseCommonView in one shared field and
 * returns it. The no-network and no-data views get a callback that routes their retry action to
 * tryAgainHandler, which subclasses override.
 */
package com.alibaba.wireless.widget.view.commonview.activity;

import android.view.View;

import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.BaseCommonView;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.ICommonView;

public class AlibabaCommonViewActivity extends AlibabaBaseLibActivity {
    private int commonViewContainer = R.id.commonview_container;
    private ICommonView commonView = null;
    private BaseCommonView baseCommonView;

    /**
     * 获取CommonView的容器
     *
     * @return 容器的Id，为0时使用默认容器
     */
    private int getCommonViewContainer() {
        // Always 0, so initCommonView keeps the default container id.
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup must run after super.setContentView, because the container only exists once
        // the layout is attached. The show methods need this lookup to have run first.
        initCommonView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initCommonView();
    }

    private void initCommonView() {
        // A nonzero id from getCommonViewContainer replaces the default. Zero keeps
        // R.id.commonview_container.
        if (getCommonViewContainer() != 0) {
            commonViewContainer = getCommonViewContainer();
        }
        commonView = (ICommonView) findViewById(commonViewContainer);
    }

    public BaseCommonView showNoNetView() {
        baseCommonView = commonView.show(CommonViewContexts.NO_NET);
        baseCommonView.handler(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                AlibabaCommonViewActivity.this.tryAgainHandler();
            }
        });
        return baseCommonView;
    }

    public BaseCommonView showLoadingView() {
        // The loading state is chosen by a fully qualified class name string rather than by a
        // CommonViewContexts key.
        baseCommonView = commonView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
        return baseCommonView;
    }

    public BaseCommonView showNoDataView() {
        baseCommonView = commonView.show(CommonViewContexts.NO_DATA);
        baseCommonView.handler(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                AlibabaCommonViewActivity.this.tryAgainHandler();
            }
        });
        return baseCommonView;
    }

    public BaseCommonView showGPSFailedView() {
        baseCommonView = commonView.show(CommonViewContexts.GPS_FAILED);
        return baseCommonView;
    }

    public BaseCommonView showGPSNoOpenView() {
        baseCommonView = commonView.show(CommonViewContexts.GPS_NO_OPEN);
        return baseCommonView;
    }

    public BaseCommonView showScreenPopView() {
        baseCommonView = commonView.show(CommonViewContexts.SCREEN_POP);
        return baseCommonView;
    }

    /**
     * Empty by default. Subclasses override it to react to the retry action of the no-network and
     * no-data views.
     */
    public void tryAgainHandler() {

    }
}
