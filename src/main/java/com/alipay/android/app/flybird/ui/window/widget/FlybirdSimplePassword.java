/*
 * A six-digit numeric password field that submits itself. The inner EditText caps input at six
 * digits, a click raises the cashier's own keyboard, and a text watcher calls the dialog's
 * auto-submit as soon as the text reaches six digits. The owner sets the decoration view and the
 * submit callback after construction; until the callback is set, a full entry submits nothing.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.flybird.ui.window.view.FlybirdSettingDialog;

/**
 * The six-digit simple password: typed on the cashier's keyboard, submitted once complete.
 */
public class FlybirdSimplePassword extends LinearLayout {
    private static final int LENGTH = 6;

    private final EditText mEditText;
    private View mDecoView;
    private FlybirdSettingDialog.AutoSubmitInterface mSubmitInterface;

    public FlybirdSimplePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter cuts typed or pasted text to six characters, so the length check below never
        // sees more than six.
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDecoView is read at click time, so a later setmDecoView takes effect on the
                // next click.
                MspAssistUtil.showMspKeyBoard(mEditText, true, FlybirdSimplePassword.this, mDecoView, true);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, after "12345" nothing happens, and the sixth digit makes "123456"
                // and submits. Any later edit that leaves six digits submits again.
                if (s.length() == LENGTH && mSubmitInterface != null) {
                    mSubmitInterface.doAutoSubmit();
                }
            }
        });
    }

    public void setmDecoView(View decoView) {
        mDecoView = decoView;
    }

    public void setmSubmitInterface(FlybirdSettingDialog.AutoSubmitInterface submitInterface) {
        mSubmitInterface = submitInterface;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getInputText() {
        return mEditText.getText().toString();
    }
}
