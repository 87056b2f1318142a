/*
 * The mobile-number registration screen. On Next, it reads the number on the main thread. Then, on
 * a background thread, it fetches a register token when none is held and has the number checked
 * with country code 86. Back on the main thread, it either opens the SMS screen with the number,
 * country code and token, or toasts the server's message. The token lives in mToken and is reused
 * on later taps.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;

/**
 * The first register step: the mobile number. Next starts a registration (its token) and has the
 * number checked, then the SMS step follows.
 */
public class AliUserRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The fixed country code sent with the mobile check and handed to the SMS screen.
     */
    private static final String COUNTRY_CODE = "86";
    private AUInputBox mPhoneInput;
    /**
     * Written on the background thread and read on the main thread in afterCheckMobile; null until
     * the first successful start.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_register);
        ((AUTitleBar) findViewById(R.id.register_title)).setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhoneInput = (AUInputBox) findViewById(R.id.phoneInputBox);
        Button next = (Button) findViewById(R.id.nextStep);
        next.setOnClickListener(this);
        EditTextHasNullChecker checker = new EditTextHasNullChecker();
        checker.addNeedEnabledButton(next);
        checker.addNeedCheckView(mPhoneInput.getEtContent());
        mPhoneInput.addTextChangedListener(checker);
        showInputMethodPannel(mPhoneInput.getEtContent());
    }

    @Override
    public void onClick(View v) {
        // The text is read here, on the main thread, before the work moves to the background.
        final String mobile = mPhoneInput.getInputedText();
        // The progress indicator is dismissed either in afterCheckMobile or in the RpcException
        // branch.
        showProgress("");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a tap with no token fetches one. A null answer, or one without a return
                    // value, leaves mToken null: the mobile check is then sent with a null token,
                    // and the next tap tries to fetch the token again.
                    if (mToken == null) {
                        MtopRegisterInitcontextResponseData init = MtopRegisterServiceImpl.getInstance().countryCodeRes();
                        mToken = init == null || init.returnValue == null ? null : init.returnValue.token;
                    }
                    // No image check code is sent at this step.
                    afterCheckMobile(mobile, MtopRegisterServiceImpl.getInstance()
                            .verifyMobileAndCheckCode(mToken, mobile, COUNTRY_CODE, null));
                } catch (RpcException e) {
                    dismissProgress();
                    // The helper posts its toast to the main thread, because this branch runs on
                    // the background thread.
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        });
    }

    private void afterCheckMobile(final String mobile, final MtopRegisterCheckMobileResponseData res) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // The constant comes first, so a null actionType simply fails the test.
                if (res != null && "SUCCESS".equals(res.actionType)) {
                    Intent sms = new Intent(AliUserRegisterActivity.this, AliUserRegisterSMSActivity.class);
                    // The SMS screen receives the number, the country code and the token under
                    // these extra keys.
                    sms.putExtra("mobileForSms", mobile);
                    sms.putExtra("countryCodeForSms", COUNTRY_CODE);
                    sms.putExtra("token", mToken);
                    startActivity(sms);
                } else if (res != null) {
                    toast(res.message, 0);
                }
            }
        });
    }
}
