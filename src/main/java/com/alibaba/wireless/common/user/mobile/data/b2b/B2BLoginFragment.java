/*
 * Login screen fragment built on the SDK's `LoginFragment`. Before the view is built it puts a b2b
 * layout key into the saved-state bundle. Once the view exists it hides the register link when
 * Taobao SSO v2 is supported and makes the return button finish the host activity. `onPage` and
 * `initPageViews` are empty overrides.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.biz.api.SSOLaunch;
import com.ali.user.mobile.ui.custom.fragment.LoginFragment;
import com.alibaba.wireless.common.user.mobile.R;
import com.alibaba.wireless.util.AppUtil;

public class B2BLoginFragment extends LoginFragment {

    @Override
    protected void onPage(String s, String type, String s2) {
    }

    @Override
    protected void initPageViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle is null on first creation, so a new one is made to carry the layout key.
        if(savedInstanceState==null){
            savedInstanceState = new Bundle();
        }
        // The key is placed in the same bundle that the superclass receives, which is how the
        // superclass gets it.
        savedInstanceState.putString("key_fragment_login", "alimember_fragment_login_b2b");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after `super.onActivityCreated`, when `getView` returns the view built in
        // `onCreateView`. INVISIBLE keeps the link's space in the layout.
        if(SSOLaunch.isSupportTBSsoV2(AppUtil.getApplication())){
            getView().findViewById(R.id.linkRegister).setVisibility(View.INVISIBLE);
        }else {
            getView().findViewById(R.id.linkRegister).setVisibility(View.VISIBLE);
        }
        getView().findViewById(R.id.common_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes the login screen without sending any of the
                // login broadcasts handled by `B2BActionReceiver`.
                B2BLoginFragment.this.getActivity().finish();
            }
        });
    }
}
