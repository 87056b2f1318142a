/*
 * Runs the SMS-code step of registration on top of the SMSBizActivity base class, which calls the
 * two hooks here with the server's responses. afterSendSms enables or disables the code input and
 * reports to the caller's callback. afterVerifySms records the result with AppMonitor, then either
 * opens the password screen, opens a web registration page, or shows the server message. Both
 * hooks post their work to the main thread because they touch views. The token in mToken is
 * written to the saved state so a recreated activity can still pass it on.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterReturnValue;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.ui.SMSBizActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.Properties;

public class AliUserRegisterSMSActivity extends SMSBizActivity {

    protected AUTitleBar   mRegisterTitle;
    private String         Tag = "AliUserRegisterSMSActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the base class's onCreate
        // runs.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having already set the layout that contains this title bar.
        mRegisterTitle = (AUTitleBar) findViewById(R.id.smssend_title);
        initBackTitle();
    }

    protected void initBackTitle() {
        // Only this one app id gets a back button that simply finishes. Other ids keep the title
        // bar's own behaviour. currentAppId() must not be null, since equals is called on it.
        if (AppIdConfig.currentAppId().equals("TAOBAO")) {
            mRegisterTitle.setBackButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AliUserRegisterSMSActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void afterSendSms(final MtopRegisterCheckMobileResponseData smsGwRes, final SendResultCallback resultCallback) {

        MainThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                dismissProgress();
                new Properties();
                // Success needs a non-null response whose actionType is exactly "SUCCESS". A null
                // response takes the failure branch without any toast.
                if (smsGwRes != null && StringUtil.equals(smsGwRes.actionType, "SUCCESS")) {
                    mCheckCodeInputBox.setEnabled(true);
                    resultCallback.onSuccess();
                } else {
                    if (smsGwRes != null) {
                        toast(smsGwRes.message, 3000);
                    }
                    mCheckCodeInputBox.setEnabled(false);
                    resultCallback.onFail();
                }
            }
        });
    }

    @Override
    protected String getType() {
        return "register";
    }

    @Override
    protected void afterVerifySms(final MtopRegisterCheckSMSResponseData smsGwRes) {

        MainThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                dismissProgress();
                // A null verify response only dismisses the progress indicator and leaves the user
                // on this screen.
                if (smsGwRes != null) {
                    if (StringUtil.equals(smsGwRes.actionType, "SUCCESS")) {
                        AppMonitor.Alarm.commitSuccess("Page_RegSmsVerify", "regSmsVerify");
                        goSetPasswordActivity(mToken);
                    } else {
                        // A null server message is sent to the alarm as an empty string.
                        AppMonitor.Alarm.commitFail("Page_RegSmsVerify", "regSmsVerify", String.valueOf(smsGwRes.code),
                                (smsGwRes.message == null) ? "" : smsGwRes.message);
                        if ("H5".equals(smsGwRes.actionType)) {
                            // For the "H5" action, returnValue is cast to RegisterReturnValue and
                            // its url opens the web registration page.
                            goEmailRegisterActivity(mToken, ((RegisterReturnValue) smsGwRes.returnValue).url);
                        } else {
                            toast(smsGwRes.message, 3000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passing opendialog false makes the password screen's back handling finish at once instead of
     * asking for confirmation.
     */
    private void goSetPasswordActivity(String token) {
        Intent tPassword = new Intent(this, AliUserRegisterSetLoginPassword.class);
        tPassword.putExtra("token", token);
        tPassword.putExtra("opendialog", false);
        tPassword.putExtra("mobileno", mobileNo);
        startActivity(tPassword);
    }

    /**
     * The url goes under "UrlKey" in a bundle, the same key the password screen uses when it opens
     * this web view.
     */
    private void goEmailRegisterActivity(String token, String url) {
        Intent tPassword = new Intent(this, AliUserRegisterWebview.class);
        Bundle tBundle = new Bundle();
        tBundle.putString("UrlKey", url);
        tPassword.putExtras(tBundle);
        tPassword.putExtra("token", token);
        startActivity(tPassword);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mToken != null) {
            // Stored as a Serializable String, which onRestoreInstanceState reads back with
            // getString under the same key.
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
