/*
 * Takes the LoginParam passed in the launching intent, turns it into a password-validated "taobao"
 * login stamped with the app's tid, and hands it straight to a new LoginBusiness as soon as the
 * activity is created, with no user input in between.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.os.Bundle;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.security.ui.R;

/**
 * 处理域账号登陆的场景
 */
public class AsoLoginActivity extends BaseFragmentActivity {
    private LoginBusiness mLoginBusiness;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_activity_login);
        asoLogin();
    }
    
    private void asoLogin(){
        // The intent must carry a LoginParam under "key_loginParam", because the fields below are
        // written on it directly.
        LoginParam loginParam = (LoginParam)getIntent().getSerializableExtra("key_loginParam");
        mLoginBusiness = new LoginBusiness(AsoLoginActivity.this, LoginType.TAOBAO_ACCOUNT, null, null);
        
        loginParam.validateTpye = LoginValidType.WITH_PWD;//域登录传递密码
        loginParam.loginType = "taobao";
        loginParam.tid = AppInfo.getInstance().getTid();
        mLoginBusiness.login(loginParam);
    }
}
