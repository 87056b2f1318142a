/*
 * Runs the last registration step, where the user picks a login password for the token issued by
 * the SMS step. The confirm button reacts to the password field through a text-watching checker. A
 * click sends the token and password to MtopRegisterServiceImpl on a background thread, and the
 * response is handled on the main thread. An "H5" action counts as success; for one app id it
 * opens a web page built from activeUrl or the login screen, and then the activity finishes. The
 * back key and the title back button both go through exitDialog, which asks for confirmation only
 * when the intent set opendialog to true.
 */
package com.ali.user.mobile.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterResult;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliUserRegisterSetLoginPassword extends BaseActivity implements View.OnClickListener {

    /**
     * Page id passed to every SecurityGuardManagerWraper call in getRdsInfo.
     */
    public final static String  PAGE_NAME      = "P_reg_setinfo";

    private String              Tag            = "AliUserRegisterSetLoginPassword";

    protected String            mobileNo;

    protected EditText          mPaymentPasswordInput;

    protected AUInputBox        mPaymentPasswordInputBox;

    protected Button            mConfirmSettingBtn;

    protected WebView           mWebview;

    protected AUTitleBar        mRegisterTitle;

    protected String            mToken;

    protected LinearLayout      mSetPWView;

    /**
     * Read from the "opendialog" extra in init. The SMS step passes false.
     */
    private boolean             mIsDialog      = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_set_pay_password);
        mRegisterTitle = (AUTitleBar) findViewById(R.id.titleBar);
        mWebview = (WebView) findViewById(R.id.accountForApps);
        mSetPWView = (LinearLayout) findViewById(R.id.set_layout);
        mPaymentPasswordInputBox = (AUInputBox) findViewById(R.id.payPasswordInput);
        mConfirmSettingBtn = (Button) findViewById(R.id.comfirmSetting);
        // afterViews must run before init, because getRdsInfo in init uses mPaymentPasswordInput,
        // which afterViews assigns.
        afterViews();
        init();
    }

    protected void afterViews() {
        // Both values come from the SMS step's extras. mToken may later be replaced by
        // onRestoreInstanceState.
        mToken = getIntent().getStringExtra("token");
        mobileNo = getIntent().getStringExtra("mobileno");
        mPaymentPasswordInput = mPaymentPasswordInputBox.getEtContent();
        mConfirmSettingBtn.setOnClickListener(this);

        initViewChains();
        showInputMethodPannel(mPaymentPasswordInput);
    }

    /**
     * The checker is attached as a TextWatcher to the password field and is given the confirm
     * button as the button it manages.
     */
    private void initViewChains() {
        EditTextHasNullChecker hasNullChecker = new EditTextHasNullChecker();
        hasNullChecker.addNeedEnabledButton(mConfirmSettingBtn);
        hasNullChecker.addNeedCheckView(mPaymentPasswordInput);
        mPaymentPasswordInput.addTextChangedListener(hasNullChecker);
    }

    @Override
    public void onClick(View v) {
        // This listener is set only on the confirm button, so every call starts registration.
        doRegister();
    }

    protected void init() {
        mIsDialog = getIntent().getBooleanExtra("opendialog", false);
        if (AppIdConfig.currentAppId().equals("TAOBAO")) {
            mRegisterTitle.setBackButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog();
                }
            });
        }

        getRdsInfo();
        // The background colour 0 is fully transparent ARGB, so the layout shows through behind
        // the loaded page.
        mWebview.loadUrl("http://www.portal.example/go/rgn/member/logo-android.php");
        mWebview.setBackgroundColor(0);

    }

    /**
     *RDS取信
     */
    private void getRdsInfo() {
        // RDS取信
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        // 密码
        SecurityGuardManagerWraper.onKeyPwdDown(mPaymentPasswordInput, PAGE_NAME, "rs_pwd");
        // initPage runs first. The password field's key, focus and click hooks all share the
        // "rs_pwd" label.
        SecurityGuardManagerWraper.onFocusChange(mPaymentPasswordInput, PAGE_NAME, "rs_pwd");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rs_pwd");
        // 完成
        SecurityGuardManagerWraper.onFocusChange(mConfirmSettingBtn, PAGE_NAME, "rs_finish");
        // The confirm button's hooks use the "rs_finish" label.
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rs_finish");
    }

    /**
     * The only caller passes mobileNo, so the parameter named email holds the mobile number.
     * LoginParam is attached only when it is non-null. CLEAR_TOP with SINGLE_TOP reuses an
     * existing LoginActivity in the task and drops the activities above it.
     */
    private void goLogin(String email) {
        Intent tIntent = new Intent(this, LoginActivity.class);
        LoginParam info = new LoginParam();
        if (null != email) {
            info.loginAccount = email;
            tIntent.putExtra("key_loginParam", info);
        }
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }

    private void goNickActivity(String token, String url, boolean isNick) {
        Intent tNick = new Intent(this, AliUserRegisterWebview.class);
        Bundle tBundle = new Bundle();
        // Example: "x" becomes "x?hasNext=true", and "x?a=1" becomes "x?a=1&hasNext=true".
        tBundle.putString("UrlKey", appendQuery(url, "hasNext", "true"));
        tNick.putExtras(tBundle);
        tNick.putExtra("token", token);
        tNick.putExtra("nick", isNick);
        tNick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tNick.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(tNick);
    }

    /**
     * url must be non-null and non-empty, because getLastChar reads its final character. If url
     * already ends in '?' or '&', no separator is added.
     */
    public String appendQuery(String url, String key, String value) {
        StringBuilder sb = new StringBuilder(url);
        char lastChar = getLastChar(url);
        if('?' != lastChar && '&' != lastChar){
            if(url.contains("?")){
                sb.append("&");
            }else{
                sb.append("?");
            }
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the catch block is not
            // expected to run.
            sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
        }catch (UnsupportedEncodingException e){
            //wont reach
        }
        return sb.toString();
    }

    private char getLastChar(String text) {
        return text.charAt(text.length()-1);
    }

    protected void doRegister() {
        // The service call runs off the main thread. An RpcException dismisses the progress
        // indicator and goes to SDKDialogHelper. Any returned response, including null, goes to
        // afterDoRegister.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    MtopRegisterResponseData tRegister = MtopRegisterServiceImpl.getInstance().register(mToken,
                            mPaymentPasswordInput.getText().toString());
                    afterDoRegister(tRegister);
                } catch (RpcException e) {
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        });
    }

    protected void afterDoRegister(final MtopRegisterResponseData tRegister) {
        MainThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                dismissProgress();
                // A null response only dismisses the progress indicator.
                if (tRegister != null) {
                    AliUserLog.d(Tag, tRegister.toString());
                    if (StringUtil.equals("H5", tRegister.actionType)) {
                        AppMonitor.Alarm.commitSuccess("Page_RegPassword", "regPassword");
                        // Navigation happens only for this app id. Other apps finish straight away
                        // after the success alarm.
                        if (AppIdConfig.currentAppId().equals("TAOBAO")) {
                            String activeUrl = tRegister.returnValue != null
                                    ? ((RegisterResult) tRegister.returnValue).activeUrl : null;
                            // Example: a null returnValue or an activeUrl of "" falls through to
                            // goLogin(mobileNo). A non-empty URL opens the web page with an empty
                            // token and the nick flag set.
                            if (tRegister.returnValue != null && activeUrl != null && activeUrl.length() > 0) {
                                goNickActivity("", activeUrl, true);
                            } else {
                                goLogin(mobileNo);
                            }
                        }
                        // The activity finishes on every "H5" outcome, whichever branch ran.
                        finish();
                    } else {
                        // Any actionType other than "H5" is a failure. A null message is recorded
                        // as an empty string and shown in a 3000 ms toast.
                        AppMonitor.Alarm.commitFail("Page_RegPassword", "regPassword", String.valueOf(tRegister.code),
                                (tRegister.message == null) ? "" : tRegister.message);
                        toast(tRegister.message, 3000);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so exitDialog alone decides whether to
        // leave. All other keys return false after the superclass call.
        super.onKeyDown(keyCode, event);
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog();
            handled = true;
        }
        return handled;
    }

    private void exitDialog() {

        // Confirming returns to AliUserRegisterActivity and closes this screen. The "no" button
        // has no listener, so choosing it just closes the dialog.
        if (mIsDialog) {
            alert("", getResources().getString(R.string.alimember_webview_back_msg),
                    getResources().getString(R.string.alimember_yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goRegister();
                            finish();
                        }
                    }, getResources().getString(R.string.alimember_no), null);
        } else {
            finish();
        }
    }

    private void goRegister() {
        Intent tIntent = new Intent(this, AliUserRegisterActivity.class);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mToken != null) {
            // Stored as a Serializable String so the restore below can read it with getString
            // under the same key.
            outState.putSerializable("aliusersdk_register_token", mToken);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            mToken = savedInstanceState.getString("aliusersdk_register_token");
        }
    }
}
