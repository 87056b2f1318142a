/*
 * Inflates the given layout, makes each listed view call back into this class on click, and
 * forwards any click to the retry callback. The callback can be set directly or through handler(),
 * which ignores parameters of other types.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "nothing to show" state view whose retry button calls back OnNoViewCallBack.
 */
public class AlibabaNoView extends BaseCommonView implements View.OnClickListener {
    private OnNoViewCallBack callBack;

    public interface OnNoViewCallBack {
        void tryAgainHandler();
    }

    /**
     * Every retry id must exist in the layout; otherwise findViewById returns null and setting the
     * listener throws.
     */
    public AlibabaNoView(Context context, AttributeSet attrs, int layoutId, int... retryIds) {
        super(context, attrs);
        View content = inflateContent(layoutId);
        for (int id : retryIds) {
            content.findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnNoViewCallBack(OnNoViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public BaseCommonView handler(Object param) {
        if (param instanceof OnNoViewCallBack) {
            setOnNoViewCallBack((OnNoViewCallBack) param);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a callback is set do nothing.
        if (callBack != null) {
            callBack.tryAgainHandler();
        }
    }
}
