/*
 * A title-less dialog built from its own layout, whose text is set by the caller and whose single
 * button closes it.
 */
package com.alibaba.wireless.weidian.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;

/**
 * Tells the outcome of an Alipay bind or unbind; its button closes it.
 */
public class AlipayBindDialog extends Dialog {

    private final TextView content;

    public AlipayBindDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alipay_bind_dialog);
        // Looked up only after setContentView has inflated the layout, otherwise the view would
        // not be found.
        content = (TextView) findViewById(R.id.alipay_bind_dialog_text);
        findViewById(R.id.alipay_bind_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContentText(String text) {
        content.setText(text);
    }
}
