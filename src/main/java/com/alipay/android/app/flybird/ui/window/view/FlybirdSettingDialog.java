/*
 * Shows a password dialog that confirms a settings save. It presents either a simple-password
 * widget or a text field with the custom keyboard. On submit it encrypts the entered password with
 * RSA and adds it to the change set passed in by the page. It then sends a /setting/save action
 * through that page. The submit work runs on a background executor, and the dialog is dismissed on
 * the UI thread afterwards. Cancel, the close icon and the back key all finish the page operation.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.encrypt.Rsa;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.window.widget.FlybirdSimplePassword;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.GlobalExcutorUtil;
import com.alipay.android.app.util.ResUtils;

/**
 * 设置页
 */
public class FlybirdSettingDialog extends Dialog {
    /**
     * Selects the simple-password widget and hides the button row; set once in the constructor.
     */
    private boolean mIsSimplePwd = false;
    private FlybirdLocalViewPage mPage = null;
    private View mLocalView = null;
    private EditText mEditText = null;
    private FlybirdSimplePassword mSimpleEditText = null;

    private Activity mActivity;
    /**
     * Change set from the page; doSubmit adds encryptType and the encrypted password to this same
     * object.
     */
    private JSONObject paramJson = null;
    private FlybirdLocalViewOperation mOperation;

    /**
     * Handed to the simple-password widget so that it can trigger a submit or dismiss this dialog
     * itself.
     */
    private AutoSubmitInterface mAutoSubmit= new AutoSubmitInterface() {

        @Override
        public void doAutoSubmit() {
            doSubmit();
        }

        @Override
        public void close() {
            dismiss();
        }
    };

    public FlybirdSettingDialog(Context context, boolean isSimplePwd, JSONObject data,
            FlybirdLocalViewPage page, FlybirdLocalViewOperation operation) {
        // The context must be an Activity, since it is cast below and used for inflating and for
        // posting to the UI thread.
        super(context, ResUtils.getStyleId("SettingDialog"));
        this.getWindow().setBackgroundDrawableResource(ResUtils.getColorId("flybird_dark_transparent"));

        mActivity = (Activity) context;
        mIsSimplePwd = isSimplePwd;
        paramJson = data;
        mPage = page;
        mOperation = operation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalView = View.inflate(mActivity, ResUtils.getLayoutId("flybird_setting_dialog_layout"),
                null);
        setContentView(mLocalView);
        initLocalView(mLocalView);
        //始终隐藏系统输入法
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 初始化事件
     */
    private void initLocalView(final View localView) {
        mEditText = (EditText) localView.findViewById(ResUtils.getId("input_et_password"));

        mSimpleEditText = (FlybirdSimplePassword) localView.findViewById(ResUtils.getId("spwd_input"));
        mSimpleEditText.setmDecoView(getWindow().getDecorView());
        mSimpleEditText.setmSubmitInterface(mAutoSubmit);
        // Focus and click both hide the system keyboard and show the custom keyboard attached to
        // setting_dialog_container.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                UIPropUtil.hideKeybroad(mEditText);
                MspAssistUtil.showMspKeyBoard(mEditText, false,
                        localView.findViewById(ResUtils.getId("setting_dialog_container")),
                        getWindow().getDecorView(), true);
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIPropUtil.hideKeybroad(mEditText);
                MspAssistUtil.showMspKeyBoard(mEditText, false,
                        localView.findViewById(ResUtils.getId("setting_dialog_container")),
                        getWindow().getDecorView(), true);
            }
        });

        // Simple mode has no OK button, so submission there comes only through mAutoSubmit.
        if (mIsSimplePwd) {
            mEditText.setVisibility(View.GONE);
            mSimpleEditText.setVisibility(View.VISIBLE);
            localView.findViewById(ResUtils.getId("flybird_button_item")).setVisibility(View.GONE);
        } else {
            mEditText.setVisibility(View.VISIBLE);
            mSimpleEditText.setVisibility(View.GONE);
            mEditText.requestFocus();
        }

        Button buttonCancel = (Button) localView.findViewById(ResUtils.getId("flybird_button_cancel"));
        if (buttonCancel != null) {
            // Cancel dismisses the dialog and finishes the operation.
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mOperation.finish();
                }
            });
        }

        ImageView closeImageView = (ImageView) localView.findViewById(ResUtils.getId("flybird_dialog_close"));
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperation.finish();
            }
        });

        // OK runs the same submit path as the simple widget's auto submit.
        Button buttonOk = (Button) localView.findViewById(ResUtils.getId("flybird_button_ok"));
        if (buttonOk != null) {
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSubmit();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it finishes the operation and dismisses the dialog. Other keys go to
        // the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mOperation.finish();
            dismiss();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Clears whichever input is in use, choosing by mIsSimplePwd, and skips a field that is null.
     */
    public void clearPwdText() {
        if (mIsSimplePwd && mSimpleEditText != null) {
            mSimpleEditText.getEditText().setText("");
        } else if (mEditText != null) {
            mEditText.setText("");
        }
    }

    public interface AutoSubmitInterface{
        public void doAutoSubmit();

        public void close();
    }

    private void doSubmit() {
        // Runs off the UI thread, so dismiss is posted back to it. When paramJson is null or the
        // input is empty, nothing is sent and the dialog stays open.
        GlobalExcutorUtil.excutor(new Runnable() {
        @Override
        public void run() {
            if (paramJson != null) {
                // Set before the empty-input check, so it remains on paramJson even when the
                // submit stops early.
                paramJson.put("encryptType", "RSA");
                if (mIsSimplePwd) { // 快捷设置
                    final String simpleValue = mSimpleEditText
                            .getInputText();
                    if (TextUtils.isEmpty(simpleValue)) {
                        return;
                    }
                    // The simple password goes under "spwd" and the normal one under "pwd", each
                    // encrypted with GlobalConstant.RSA_PUBLIC.
                    paramJson.put("spwd",
                            Rsa.encrypt(simpleValue,
                                    GlobalConstant.RSA_PUBLIC));
                } else { // 普通设置
                    final String value = mEditText.getEditableText()
                            .toString();

                    if (TextUtils.isEmpty(value)) {
                        return;
                    }
                    paramJson
                            .put("pwd",
                                    Rsa.encrypt(value,
                                            GlobalConstant.RSA_PUBLIC));
                }

                // Adds the change set as a top-level "params" beside the template's "action", then
                // hands the action to the page that opened the dialog.
                JSONObject actionJson = new JSONObject(
                        FlybirdLocalViewSettingMain.SETTING_SAVE_ACTION);
                actionJson.put("params", paramJson);

                FlybirdActionType type = new FlybirdActionType();
                type.parseAction(actionJson);
                mPage.processEvent(type);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                });

            }
        }
        });
    }
}
