/*
 * Inflates the loading layout into itself when built and keeps its text view. handler() replaces
 * the message with any CharSequence and ignores other parameters.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;

/**
 * The loading state view; handler(text) sets its message.
 */
public class AlibabaLoadingView extends BaseCommonView {
    private final TextView text;

    public AlibabaLoadingView(Context context) {
        super(context);
        text = (TextView) inflateContent(R.layout.divine_common_loading_layout).findViewById(R.id.loading_text);
    }

    @Override
    public BaseCommonView handler(Object param) {
        if (param instanceof CharSequence) {
            text.setText((CharSequence) param);
        }
        return this;
    }
}
