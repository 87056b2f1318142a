/*
 * Base screen for entering an SMS verification code. It reads the mobile number, country code and
 * session token from the launching intent, starts the first send once the views are ready, and
 * enables the next button only while the code box has text. Sending and verifying both run on
 * BackgroundExecutor. Their results reach subclasses through afterSendSms and afterVerifySms on
 * that background thread, and subclasses supply getType for each send.
 */
package com.ali.user.mobile.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.service.impl.ClientSMSService;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.OnSendCallback;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.alipay.android.monitor.log.BehaviourIdEnum;
import com.alipay.android.monitor.log.LogAgent;
import com.alipay.android.monitor.log.LogItem;

/**
 * @fileName: SMSBizActivity.java
 * @description: 发送短信的界面包含发送短信按钮,验证短信按钮
 */
public abstract class SMSBizActivity extends BaseActivity implements View.OnClickListener {

    protected EditText                 mCheckCodeInputBox;
    protected Button                   mNextStep;
    protected TextView                 mSmsMobileTip;
    protected AUCheckCodeHorizontalView mCheckCodeView;

    protected String                   countryCode;
    protected String                   mobileNo;
    protected String                   displayCountryCode;
    protected EditTextHasNullChecker   hasNullChecker;
    protected String                   mToken;


    /** 是否是阿里巴巴集团员工  */
    protected Boolean isAlibabaCompany = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_smssend);
        mCheckCodeView = (AUCheckCodeHorizontalView) findViewById(R.id.checkCodeSend);
        mNextStep = (Button) findViewById(R.id.nextStep);
        mSmsMobileTip = (TextView) findViewById(R.id.smsForMobile);
        
        // Runs before CBU_ENTERPRISE is read, so isAlibabaCompany is still null throughout
        // afterViews.
        afterViews();
        // A missing extra gives false.
        isAlibabaCompany = getIntent().getBooleanExtra("CBU_ENTERPRISE", false);

    }

    protected void afterViews() {
        Intent intent = getIntent();

        if (intent != null) {
            mobileNo = intent.getStringExtra("mobileForSms");
            countryCode = intent.getStringExtra("countryCodeForSms");
            displayCountryCode = intent.getStringExtra("displayCountryCode");
            mToken = getIntent().getStringExtra("token");
        }
        mSmsMobileTip
                .setText(getResources().getString(R.string.alimember_smsForMobileTip, mobileNo));
        // Depends on mCheckCodeView having been looked up in onCreate; the checker and listeners
        // set below all use this box.
        mCheckCodeInputBox = mCheckCodeView.getInputBox().getEtContent();
        initViewChains();
        initViewListeners();
        // Comes after initViewListeners, so any send callback the view fires already has a
        // listener registered.
        mCheckCodeView.sendSms();
        showInputMethodPannel(mCheckCodeInputBox);

    }

    private void initViewChains() {
        // Ties the next button's enabled state to whether the code box has text, and re-checks it
        // on every edit.
        hasNullChecker = new EditTextHasNullChecker();
        hasNullChecker.addNeedEnabledButton(mNextStep);
        hasNullChecker.addNeedCheckView(mCheckCodeInputBox);
        mCheckCodeInputBox.addTextChangedListener(hasNullChecker);
    }

    private void initViewListeners() {
        mNextStep.setOnClickListener(this);
        mCheckCodeView.setOnSendCallback(new OnSendCallback() {
            @Override
            public void onSend(SendResultCallback resultCallback) {
                // Only the failure path in sendSmsInBackground dismisses this progress, so on
                // success the subclass's afterSendSms has to close it.
                showProgress("");
                sendSmsInBackground(mobileNo, getType(), resultCallback);
            }
        });
    }

    protected void sendSmsInBackground(final String mobile,final String type,
                                                        final SendResultCallback resultCallback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token and country code come from the intent fields; only the mobile
                    // number and type are passed in.
                    MtopRegisterCheckMobileResponseData smsGwRes = ClientSMSService.getInstance().sendSms(mToken, countryCode, mobile, type);
                    afterSendSms(smsGwRes,resultCallback);
                } catch (RpcException e) {
                    // On failure the progress is closed and the subclass still gets a null result,
                    // so the send view's callback can be answered before the error dialog is
                    // handled.
                    dismissProgress();
                    afterSendSms(null, resultCallback);
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        });
    }

    /**
     * Receives the parsed data, or null after an RpcException or a failed parse, on the background
     * thread; view work inside it must be posted to the UI thread.
     */
    protected abstract void afterSendSms(MtopRegisterCheckMobileResponseData smsGwRes, SendResultCallback resultCallback);

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.nextStep) {
            LogItem logItem = new LogItem();
            logItem.behaviourIdEnum = BehaviourIdEnum.CLICKED;
            logItem.viewID = "registerCodeInputView";
            logItem.seed = "next";
            LogAgent.writeLog(this, logItem);
            showProgress("");
            // The text is sent exactly as typed, without trimming; the button is enabled only
            // while it is non-empty.
            verifySms(mCheckCodeInputBox.getText().toString());
        }
    }

    protected void verifySms(final String code) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isAlibabaCompany){
                    }
                    
                    // Checks the typed code against the same session token that was used for
                    // sending.
                    MtopRegisterCheckSMSResponseData smsGwRes = MtopRegisterServiceImpl.getInstance().verifySMSandMobileStatus(mToken, code);
                    afterVerifySms(smsGwRes);
                } catch (RpcException e) {
                    // As with sending, progress is dismissed only on failure; afterVerifySms
                    // handles it after a successful call.
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        });
    }

    /**
     * Called on the background thread only when the verify call throws no RpcException; its data
     * is null if parsing failed.
     */
    protected abstract void afterVerifySms(MtopRegisterCheckSMSResponseData smsGwRes);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the check-code view's timer so it no longer runs once the screen is destroyed.
        mCheckCodeView.stopTimer();
    }

    
    /**
     * 获得类型
     * @return
     */
    protected abstract String getType();
    
}
