package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view made of the layout that onCreateView() names, inflated into it when it is built;
 * onFinishChildInflate() then finds its children.
 */
public abstract class AlibabaInflateView extends FrameLayout {

    public AlibabaInflateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlibabaInflateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs inside the constructor, before subclass field initialisers, so onCreateView() and
        // onFinishChildInflate() must not rely on subclass fields.
        inflate(context, onCreateView(), this);
        onFinishChildInflate();
    }

    protected abstract int onCreateView();

    protected void onFinishChildInflate() {
    }
}
