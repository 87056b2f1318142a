/*
 * Hosts the login screen. onCreate applies the configured theme, restores a saved LoginParam,
 * inflates the layout and places a login fragment in the login container, and onNewIntent repeats
 * the fragment step for each new intent. The fragment class comes from the global UI config and
 * must be a LoginFragment or a subclass of it. If it is missing or cannot be built, the user sees
 * an error toast, the failure is reported to AppMonitor and the activity finishes. Leaving with
 * back sends a cancel broadcast, and onDestroy always sends a reset-status broadcast.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;
import com.ali.user.mobile.ui.custom.fragment.LoginFragment;
import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * 登陆Activity
 */
public class LoginActivity extends BaseFragmentActivity {
    private FragmentManager mFragmentManager;
    /**
     * Not read from the intent: it is set through setLoginParam and kept across recreation under
     * the key "LoginParam".
     */
    public LoginParam mLoginParam;
    public final static String TAG = "Login.LoginActivity";
    
    /**
     * Set first thing in onCreate and given to each fragment as "startTime"; fragments opened
     * later through onNewIntent receive this same first value.
     */
    private long startTime;

    @Override
    public void onBackPressed() {
        // The cancel broadcast follows the default back handling on every back press.
        super.onBackPressed();
        finishCurrentAndNotify();
    }
    
    @Override
    public void onDestroy() {
        // Sent on every destroy, whatever the cause, so listeners reset their login status
        // whenever this screen goes away.
        sendCancelBroadcast();
        mFragmentManager = null;
        mLoginParam = null;
        super.onDestroy();
    }
    
    /**
     * 取消登录
     */
    private void sendCancelBroadcast(){
        boolean sendResult = LocalBroadcastManager.getInstance(
                getApplicationContext()).sendBroadcast(
                new Intent("NOTIFY_LOGIN_STATUS_RESET"));
        AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
        
    }

    protected void onCreate(Bundle savedInstanceState) {

        startTime = System.currentTimeMillis();
        // Set before super.onCreate runs, so the value is already in place while the base class is
        // created.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);

        LoginUIConfig uiConfig = AliUserLogin.mUIConfig;
        // The theme is applied only for a positive resource id, and before setContentView, because
        // a theme set after inflation does not restyle views that already exist.
        if (uiConfig != null && uiConfig.getLoginTheme() > 0) {
            // 设置 登录页面主题， 需要被拉起的调用方去实现
            this.setTheme(uiConfig.getLoginTheme());
        }

        // 恢复
        if (savedInstanceState != null) {
            // The class loader lets the bundle deserialize the SDK's LoginParam class.
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable("LoginParam");
        }

        setContentView(R.layout.alimember_activity_login);
        mFragmentManager = getSupportFragmentManager();
        //打开Fragment
        openLoginFragment(getIntent());
        SDKReport.getInstance().reportAlipayInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //在新的Intent中打开Fragment
        openLoginFragment(intent);
    }
    
    
    /**
     * 打开登陆Fragment，用于需要用户自定义登陆UI的情况
     * @param intent
     */
    protected void openLoginFragment(Intent intent){
        //创建新的登陆fragment
        LoginFragment loginFragment = null;
        LoginUIConfig uiConfig = AliUserLogin.mUIConfig;
        // The configured class is used only if it is LoginFragment or a subclass; any other class,
        // or none, leaves loginFragment null and ends in the error branch below.
        if (uiConfig != null && uiConfig.getCustomFragment() != null
                && LoginFragment.class.isAssignableFrom(uiConfig.getCustomFragment())) {
            try {
                // newInstance needs an accessible no-argument constructor. On any failure the
                // method toasts, reports NEW_INSTANCE_FAIL and finishes, and the early return
                // keeps the null branch from reporting a second failure.
                loginFragment = (LoginFragment) uiConfig.getCustomFragment().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                toast(ResourceUtil.getStringById("alimember_login_fragment_error_tips"), 0);
                AppMonitor.Alarm.commitFail("Page_Login", "openLoginFragment",
                        "NEW_INSTANCE_FAIL", e.getMessage());
                finish();
                return;
            }

        }
        if (loginFragment == null) {
            
            System.err
                    .println("loginUIConfig.getCustomFragment() is null, you must set you login fragment");
            toast(ResourceUtil.getStringById("alimember_login_fragment_error_tips"), 0);
            AppMonitor.Alarm.commitFail("Page_Login", "openLoginFragment",
                    "CUSTOM_LOGIN_FRAGMENT_NULL",
                    "CUSTOM_LOGIN_FRAGMENT_NULL");
            // On this path the container is left as it was; nothing is removed or added.
            finish();

        }
        else{
            //设置参数
            this.setFragmentArgs(intent, loginFragment);        
            //提交到堆栈
            this.commitFragment2Background(loginFragment);
        }

    }
    /**
     * 将LoginParam对象传递给LoginFragment
     * @param intent
     * @param loginFragment
     */
    protected void setFragmentArgs(Intent intent, Fragment loginFragment){
        // With a null intent or no key_loginParam extra, the fragment gets no arguments at all,
        // not even startTime.
        if (intent != null) {
            // 取出用户登录参数
            LoginParam loginParam = (LoginParam) intent
                    .getSerializableExtra("key_loginParam");
            if (loginParam != null) {
                Bundle loginParamBundle = new Bundle();
                loginParamBundle.putLong("startTime", startTime);
                loginParamBundle.putSerializable("key_loginParam", loginParam);
                loginFragment.setArguments(loginParamBundle);
            }
        }
    }
    /**
     * Fragment事物处理
     * @param loginFragment
     */
    protected void commitFragment2Background(Fragment loginFragment){
        // 将登录容器内原有fragment删除
        Fragment fragment = mFragmentManager
                .findFragmentById(R.id.loginContainer);
        if (fragment != null) {
            mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        // 将登录fragment附加到登录容器中
        if (loginFragment != null) {
            mFragmentManager.beginTransaction().add(R.id.loginContainer, loginFragment).commitAllowingStateLoss();
        }
        
    }
    public void finishCurrentAndNotify() {
        // finish() only schedules the teardown, so the cancel broadcast is still sent, and
        // onDestroy later adds the reset broadcast.
        finish();
        AliUserLog.d("AliuserLogin", "notify login cancel : LOGIN_NOTIFY_BIZ");
        // 通知 登录取消
        Intent cancelNotifyIntent = new Intent("com.ali.user.sdk.login.CANCEL");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(cancelNotifyIntent);
    }
    

    /*
     * Fragment 接受结果回传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /*
     * Fragment 通过 Bundle 来保存状态 在Fragment中增加Bundle中
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mLoginParam != null) {
            savedInstanceState.putSerializable("LoginParam", mLoginParam);
        }
    }


    // 设置LoginParam参数
    public void setLoginParam(LoginParam mLoginParam) {
        this.mLoginParam = mLoginParam;
    }


    // 获取LoginParam参数
    public LoginParam getLoginParam() {
        return this.mLoginParam;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved entry read here is the same one onCreate already read; if nothing was saved
        // under "LoginParam" the field becomes null.
        mLoginParam = (LoginParam) savedInstanceState
                .getSerializable("LoginParam");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.i("TAG", "AndroidLifecycle =======onConfigurationChanged()========");

        super.onConfigurationChanged(newConfig);
    }

}
