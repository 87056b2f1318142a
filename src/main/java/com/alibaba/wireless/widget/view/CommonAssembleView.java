package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Color;

/**
 * An overlay laid over a screen's content that shows one state view at a time; GONE when none.
 */
public class CommonAssembleView extends android.widget.FrameLayout implements ICommonView {
    /** Loading style: the loading view over a see-through overlay, the content staying visible. */
    public static final int LOADING_STYLE_TRANSPARENT = 1;
    private int loadingStyle;

    public CommonAssembleView(Context context) {
        super(context);
    }

    public void setLoadingStyle(int style) {
        loadingStyle = style;
    }

    @Override
    public BaseCommonView show(String name) {
        // Made visible before the manager adds the view. Every state except transparent loading
        // gets the opaque light grey 0xfff5f5f5 background.
        setVisibility(VISIBLE);
        BaseCommonView view = CommonViewManager.show(this, name);
        view.setBackgroundColor(loadingStyle == LOADING_STYLE_TRANSPARENT && CommonViewContexts.LOADING.equals(name)
                ? Color.TRANSPARENT : 0xfff5f5f5);
        return view;
    }

    @Override
    public void dismiss(String name) {
        CommonViewManager.dismiss(this, name);
        // Set to GONE only when no children at all remain, state views or not.
        if (getChildCount() == 0) {
            setVisibility(GONE);
        }
    }

    @Override
    public void dismiss() {
        // null removes every state view.
        dismiss(null);
    }
}
