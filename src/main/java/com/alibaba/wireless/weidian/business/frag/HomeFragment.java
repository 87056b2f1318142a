/*
 * Builds the shop home screen: an income view, a trade view and a grid of plugins that starts with
 * a loading overlay. The view tree must exist before validateStatus runs, because that method uses
 * the views created in onCreateView. validateStatus passes the login state to both views and
 * requests either the logged-in or the logged-out plugin list. The shared listener fills the grid,
 * or shows a no-data or no-network overlay whose retry runs validateStatus again. Tapping an
 * enabled plugin opens its jump URI.
 */
package com.alibaba.wireless.weidian.business.frag;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.adapter.PluginAdapter;
import com.alibaba.wireless.weidian.business.mtop.CloudSellerBO;
import com.alibaba.wireless.weidian.business.mtop.model.PluginModel;
import com.alibaba.wireless.weidian.business.mtop.response.GetLoginUnLoginPluginsResponseData;
import com.alibaba.wireless.weidian.business.view.WeidianHomeIncomeView;
import com.alibaba.wireless.weidian.business.view.WeidianHomeTradeView;
import com.alibaba.wireless.weidian.common.util.AppUtils;
import com.alibaba.wireless.weidian.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.widget.layout.NoScrollGridView;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonRelativeLayout;

/**
 * 管理 微店 首页
 * <p>
 * 展示的菜单 以及
 * <p>
 * 等等运营数据
 * <p/>
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set once the activity exists and the loading overlay is showing; nothing in this class reads
     * it.
     */
    public boolean isReady;

    private PluginAdapter mPluginAdapter;
    private WeidianHomeIncomeView weidianHomeIncomeView;
    private WeidianHomeTradeView weidianHomeTradeView;
    private NoScrollGridView mPluginsGridView;
    private CommonRelativeLayout mContentView;
    public static HomeFragment newInstance() {

        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached to the container here; the fragment returns the view and the container adds
        // it.
        mContentView = (CommonRelativeLayout)inflater.inflate(R.layout.fragment_home, container, false);

        weidianHomeIncomeView = (WeidianHomeIncomeView)mContentView.findViewById(R.id.weidian_home_income_view);
        weidianHomeTradeView = (WeidianHomeTradeView)mContentView.findViewById(R.id.weidian_home_trade_view);

        weidianHomeIncomeView.setVisibility(View.VISIBLE);
        weidianHomeTradeView.setVisibility(View.VISIBLE);

        // Hands the trade view to the income view so the two panels can work together.
        weidianHomeIncomeView.setTradeView(weidianHomeTradeView);

        mPluginsGridView = (NoScrollGridView) mContentView.findViewById(R.id.weidian_plugins_grid);
        // The adapter is created empty and is only set on the grid when plugin data arrives.
        mPluginAdapter = new PluginAdapter(getActivity());

        mPluginsGridView.setOnItemClickListener(this);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The overlay is named by its class-name string; the same string is used to dismiss it
        // when data arrives and to show it again on retry.
        mContentView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");

        isReady = true;

    }

    // 请求分为两种 ，登陆未登陆 ；
    public void validateStatus() {

        // Both panels get the logout flag before the request starts, so they switch state even if
        // the request fails.
        weidianHomeIncomeView.validateStatus(isLogout());

        weidianHomeTradeView.validateStatus(isLogout());

        // Login state is read again on every call, so a retry after logging in or out switches to
        // the other request; both requests reply with the same response type.
        if (isLogout()) {
            CloudSellerBO.getUnLoginPlugins(pluginsListener);
        } else {
            CloudSellerBO.getLoginPlugins(pluginsListener);
        }

    }


    private boolean isLogout() {
        return !AppUtils.hasLogin(getActivity());
    }

    /**
     * One listener serves both plugin requests and both retry paths.
     */
    private NetDataListener pluginsListener = new V5RequestListener2<GetLoginUnLoginPluginsResponseData>() {
        @Override
        public void onUINoData() {
            // Retry dismisses this overlay, shows the loading view again, then repeats the whole
            // request.
            mContentView.show(CommonViewContexts.NO_DATA)
                    .handler(new AlibabaNoView.OnNoViewCallBack() {
                        @Override
                        public void tryAgainHandler() {
                            mContentView.dismiss();
                            mContentView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
                            validateStatus();
                        }
                    });
        }

        @Override
        public void onUINoNet() {
            mContentView.show(CommonViewContexts.NO_NET)
                    .handler(new AlibabaNoView.OnNoViewCallBack() {
                        @Override
                        public void tryAgainHandler() {
                            mContentView.dismiss();
                            mContentView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
                            validateStatus();
                        }
                    });
        }
        @Override
        public void onUIDataArrive(Object apicontext, GetLoginUnLoginPluginsResponseData res) {
            // Loading is dismissed first, so for a null response the no-data overlay takes its
            // place.
            mContentView.dismiss("com.alibaba.wireless.widget.view.AlibabaLoadingView");
            if (res != null) {
                mPluginAdapter.setList(res.pluginList);
                // The adapter is set again on each arrival, so the grid rebuilds from the new
                // list.
                mPluginsGridView.setAdapter(mPluginAdapter);
            } else {
                onUINoData();
            }

        }

        // Progress updates are not used.
        @Override
        public void onUIProgress(Object apicontext, String desc, int size, int total) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's adapter is expected to return a PluginModel for each position.
        PluginModel model = (PluginModel) parent.getAdapter().getItem(position);

        // Only enabled plugins with a non-empty URI navigate; the URI is trimmed before parsing.
        if (model.userEnableUse) {
            if (!TextUtils.isEmpty(model.clickJumpUri)) {
                Nav.from(null).to(Uri.parse(model.clickJumpUri.trim()));
            }
        } else {

            if (weidianHomeIncomeView.mSellerData != null && !weidianHomeIncomeView.mSellerData.openShop && weidianHomeIncomeView.mSellerData.enableAuth) {
            }
        }
    }
}
