package com.alibaba.wireless.weidian.business.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.weidian.R;

/**
 * The marketing tab of the home screen: its WeidianMarketingView loads the marketing plugins as
 * soon as it is inflated.
 */
public class MarketingFragment extends Fragment {

    public static MarketingFragment newInstance() {
        return new MarketingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_marketing, container, false);
    }
}
