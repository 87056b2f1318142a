package com.alibaba.wireless.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view whose content, the layout that onCreateView() names, is inflated when it is first shown:
 * at the end of its own inflation if it is visible, else on the first setVisibility that shows
 * it. onFinishChildInflate() then finds the children (findViewByID).
 */
public abstract class AlibabaViewStub extends FrameLayout {
    protected Context mContext;
    protected Activity mActivity;
    private View mInflatedView;

    public AlibabaViewStub(Context context) {
        this(context, null);
    }

    public AlibabaViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlibabaViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // mActivity is set only from an Activity context; attachActivity covers other contexts.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    protected abstract int onCreateView();

    protected void onFinishChildInflate() {
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // VISIBLE and INVISIBLE both count as shown; only GONE waits.
        if (getVisibility() != GONE) {
            inflateView();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Inflates only on the first show; later calls to inflateView() do nothing new.
        if (visibility != GONE) {
            inflateView();
        }
    }

    /** Inflates the content once; later calls hand back the same view. */
    public View inflateView() {
        if (mInflatedView == null) {
            // Inflated with no parent and then added with MATCH_PARENT params, so the root's own
            // layout_ size attributes are not used.
            mInflatedView = inflate(getContext(), onCreateView(), null);
            addView(mInflatedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            onFinishChildInflate();
        }
        return mInflatedView;
    }

    public View getInflatedView() {
        return mInflatedView;
    }

    public View findViewByID(int id) {
        return findViewById(id);
    }
}
