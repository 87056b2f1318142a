/*
 * Shows the signed-in login id and lets the user approve or decline a scanned QR-code login. Each
 * button sends the "token" intent extra with a state of 1 or 0 through
 * TaobaoLoginScanRequestApi.requestSyncLoginInfo. When the response reaches onUIDataArrive, a
 * runnable posted to Handler_ sets that same state as the activity result and finishes. If
 * V5RequestListener takes its invalid-session branch, onUIDataArrive is not called, so the screen
 * stays open.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.ma.mtop.ComTaobaoMtopLoginScanSyncLoginInfoResponseData;
import com.alibaba.wireless.ma.mtop.TaobaoLoginScanRequestApi;
import com.alibaba.wireless.ma.request.V5RequestListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;

public class QrCodeLoginActivity extends Activity implements View.OnClickListener{

    /**
     * Sent as the approval state and reused as the result code; its value 1 equals
     * Activity.RESULT_FIRST_USER.
     */
    private static final int QR_LOGIN_CODE_STATE_AUTHORIZATION = 1;      //授权标示
    /**
     * Sent for a refusal and reused as the result code; 0 is the same value as
     * Activity.RESULT_CANCELED, so a caller cannot tell a refusal from a back-press by the code
     * alone.
     */
    private static final int QR_LOGIN_CODE_STATE_UNAUTHORIZATION = 0;    //拒绝授权标示
    private Button loginBtn;
    private Button cancleBtn;
    private TextView loginNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_login_layout);
        initView();
    }

    private void initView(){
        loginBtn = (Button)findViewById(R.id.qr_code_login_btn);
        cancleBtn = (Button)findViewById(R.id.qr_code_cancle_btn);
        loginBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        loginNameTV = (TextView)findViewById(R.id.qr_code_login_name);
        String loginId = LoginStorage.getInstance().getLoginId();
        // A missing login id only shows a toast; both buttons stay wired, so a request can still
        // be sent.
        if(loginId!=null){
            loginNameTV.setText("登录名："+loginId);
        }else{
            ToastUtil.showToast("您还未登陆，请登录后扫描二维码");
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click rather than once; a missing extra gives null, which is passed to the
        // request unchanged.
        final String token = getIntent().getStringExtra("token");
        int id = v.getId();
        if (id == R.id.qr_code_login_btn) {
                TaobaoLoginScanRequestApi.requestSyncLoginInfo(token, QR_LOGIN_CODE_STATE_AUTHORIZATION,new V5RequestListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData>() {
                    @Override
                    public void onUIProgress(Object apicontext, String desc, int size, int total) {

                    }

                    @Override
                    public void onUIDataArrive(Object apicontext, ComTaobaoMtopLoginScanSyncLoginInfoResponseData output) {
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(QR_LOGIN_CODE_STATE_AUTHORIZATION);
                                finish();
                            }
                        });
                    }
                });
        } else if (id == R.id.qr_code_cancle_btn) {
                TaobaoLoginScanRequestApi.requestSyncLoginInfo(token, QR_LOGIN_CODE_STATE_UNAUTHORIZATION,new V5RequestListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData>() {
                    @Override
                    public void onUIProgress(Object apicontext, String desc, int size, int total) {

                    }

                    @Override
                    public void onUIDataArrive(Object apicontext, ComTaobaoMtopLoginScanSyncLoginInfoResponseData output) {
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(QR_LOGIN_CODE_STATE_UNAUTHORIZATION);
                                finish();
                            }
                        });
                    }
                });
        }
    }
}
