/*
 * Title bar view that inflates its own layout, reads styled attributes into fields in the
 * constructor and applies them to the child views in onFinishInflate. When the current app id is
 * TAOBAO the back button is always shown, the title text is written onto it and the title view
 * turns black. Icon buttons are scaled to fit a box whose size comes from dimension resources, and
 * on each layout the right and generic buttons get a touch area grown to at least touch_width by
 * touch_height.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.DensityUtil;

/**
 * Description : Title Bar
 */
public class AUTitleBar extends RelativeLayout {

    private TextView mTitleTextView;
    private Button mGenericButton;
    private FrameLayout mGenericButtonContainer;
    private View mNewFlagView;
    private LinearLayout mSwitchContainer;
    private Button mRightButton;
    private ProgressBar mProgressBar;

    private Button mBackButton;

    /**
     * Attribute values are held in these fields because the child views only exist once
     * onFinishInflate binds them.
     */
    private int mTitleBarGenericButtonIcon;
    private String mGenericButtonText;
    private String mLeftButtonText;
    private int mLeftButtonIcon;
    private String mRightButtonText;
    private int mRightButtonIcon;
    private boolean showSwitchContainer;
    private boolean showGenericButton;

    private String mTitleText;
    private String mBackButtonText;
    private boolean showBackButton;

    /**
     * Pixel defaults; the constructor overwrites the first four from dimension resources, while
     * touch_height and touch_width keep 72 and set the minimum touch area in adjustTouchDelegate.
     */
    float separate = 7.5f;
    float margin_right = 15;
    float icon_height = 36;
    float icon_width = 36;
    float touch_height = 72;
    float touch_width = 72;

    /**
     * This constructor inflates the layout with default attributes. The child view fields are
     * assigned in onFinishInflate, which is called here directly.
     */
    public AUTitleBar(Context context) {
        this(context, null);
        onFinishInflate();
    }

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //预加载布局
        LayoutInflater.from(context).inflate(R.layout.alimember_au_title_bar,
            this, true);

        //获取配置属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.titleBar);
        mGenericButtonText = a.getString(R.styleable.titleBar_genericButtonText);
        mTitleBarGenericButtonIcon = a.getResourceId(R.styleable.titleBar_genericButtonIcon, 0);
        mRightButtonText = a.getString(R.styleable.titleBar_rightText);
        mRightButtonIcon = a.getResourceId(R.styleable.titleBar_rightButtonIcon, 0);
        mLeftButtonText = a.getString(R.styleable.titleBar_leftText);
        mLeftButtonIcon = a.getResourceId(R.styleable.titleBar_leftButtonIcon, 0);
        showSwitchContainer = a.getBoolean(R.styleable.titleBar_showSwitch, false);
        showGenericButton = a.getBoolean(R.styleable.titleBar_showGenericButton, false);
        mBackButtonText = a.getString(R.styleable.titleBar_showBackButtonText);
        mTitleText = a.getString(R.styleable.titleBar_titleText);
        // For TAOBAO the showBackButton attribute is ignored; elsewhere it defaults to false.
        if(AppIdConfig.currentAppId().equals("TAOBAO")){
            showBackButton = true;
        } else {
            showBackButton = a.getBoolean(R.styleable.titleBar_showBackButton, false);
        }
        a.recycle();

        Resources resource = getResources();
        // getDimensionPixelSize rounds each dimension to whole pixels; these values bound icon
        // size and margins in layoutButton.
        separate = resource.getDimensionPixelSize(R.dimen.alimember_title_bar_icon_separate);
        margin_right = resource.getDimensionPixelSize(R.dimen.alimember_title_bar_icon_margin_right);
        icon_height = resource.getDimensionPixelSize(R.dimen.alimember_title_bar_icon_height);
        icon_width = resource.getDimensionPixelSize(R.dimen.alimember_title_bar_icon_width);
    }

    @Override
    protected void onFinishInflate() {
        mTitleTextView = (TextView) this.findViewById(R.id.title_bar_title);
        mGenericButton = (Button) this.findViewById(R.id.title_bar_generic_button);
        mSwitchContainer = (LinearLayout) this.findViewById(R.id.switch_container);
        mRightButton = (Button) this.findViewById(R.id.title_bar_right_button);
        mProgressBar = (ProgressBar) this.findViewById(R.id.title_bar_progress);
        mGenericButtonContainer = (FrameLayout) this.findViewById(R.id.title_bar_generic_button_container);
        mBackButton = (Button) this.findViewById(R.id.title_bar_back_button);

        setGenericButtonText(mGenericButtonText);
        // The generic text is always applied, and a non-zero icon id is then set as the button
        // background on top of it.
        if (0 != mTitleBarGenericButtonIcon) {
            setGenericButtonIcon(this.getResources().getDrawable(
                    mTitleBarGenericButtonIcon));
        }
        // A right icon takes precedence: when rightButtonIcon is set, the rightText attribute is
        // never applied.
        if (0 != mRightButtonIcon) {
            setRightButtonIcon(getResources().getDrawable(mRightButtonIcon));
        } else {
            setRightButtonText(mRightButtonText);
        }

        setGenericButtonVisiable(showGenericButton);
        setSwitchContainerVisiable(showSwitchContainer);
        setBackButtonVisiable(showBackButton);
        setBackButtonText(mBackButtonText);
        setTitleText(mTitleText);

        if(AppIdConfig.currentAppId().equals("TAOBAO")) {
            mTitleTextView.setTextColor(getResources().getColor(R.color.alimember_colorBlack));
        }
    }

    public void setTitleText(String titleText) {
        // showBackButton is set only in the constructor, so setBackButtonVisiable does not change
        // which view receives the title.
        if ("TAOBAO".equals(AppIdConfig.currentAppId()) && showBackButton) {
            mBackButton.setText(titleText);
        } else {
            mTitleTextView.setText(titleText);
        }
    }

    public void setSwitchContainerVisiable(boolean visiable) {
        mSwitchContainer.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 粘合圆点
     */
    public void attachNewFlagView(View view) {
        // A null view is ignored. measure(0, 0) passes UNSPECIFIED specs, so the measured size is
        // the dot's own wanted size; the generic button then gets top and bottom margins of half
        // the dot's height and a right margin of half its width, so the dot pinned top-right
        // overlaps the button corner. A 20 by 20 dot gives margins of 10.
        if (view != null) {
            mNewFlagView = view;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;

            mNewFlagView.setLayoutParams(params);

            view.measure(0, 0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGenericButton
                    .getLayoutParams();
            lp.setMargins(0, view.getMeasuredHeight() / 2, view.getMeasuredWidth() / 2,
                view.getMeasuredHeight() / 2);
            mGenericButton.setLayoutParams(lp);
            mGenericButtonContainer.addView(view);
        }
    }

    /**
     * 去除粘合圆点
     */
    public void unAttachNewFlagView(View view) {
        // Removes whichever view attachNewFlagView stored; with none stored nothing happens, so
        // repeated calls are harmless.
        if (mNewFlagView != null) {
            mGenericButtonContainer.removeView(mNewFlagView);
            mNewFlagView = null;
        }
    }

    public void setGenericButtonVisiable(boolean visiable) {
        // Container and button change together; GONE takes them out of layout instead of leaving
        // empty space.
        mGenericButtonContainer.setVisibility(visiable ? View.VISIBLE : View.GONE);
        mGenericButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setGenericButtonListener(OnClickListener listener) {
        mGenericButton.setOnClickListener(listener);
    }

    public void setLeftButtonListener(OnClickListener listener) {
    }

    public void setRightButtonListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setBackButtonListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setGenericButtonText(String text) {
        mGenericButton.setText(text);
    }

    public void setLeftButtonText(String text) {
    }

    public void setRightButtonText(String text) {
        mRightButton.setText(text);
    }

    public Button getGenericButton() {
        return this.mGenericButton;
    }

    public Button getRightButton() {
        return this.mRightButton;
    }

    public TextView getTitleTextView() {
        return this.mTitleTextView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Touch areas depend on final hit rects, so they are rebuilt after the superclass has
        // positioned the children.
        super.onLayout(changed, left, top, right, bottom);
        adjustTouchDelegate(mRightButton, touch_height,
            touch_width);//若存在有mGenericButton，会被覆盖，所以触摸区域不能重叠设置
        adjustTouchDelegate(mGenericButton, touch_height, touch_width);
    }

    public void setGenericButtonIconResource(int resId) {
        setGenericButtonIcon(getResources().getDrawable(resId));
    }

    /**
     * Restores the default selector through layoutButton, then sets 10dp horizontal padding, a
     * wrap-content width and a 32dp height; DensityUtil converts the dp values to pixels.
     */
    public void resetGenericButtonIcon() {
        setGenericButtonIconResource(R.drawable.alimember_title_bar_btn_selector);
        mGenericButton.setPadding(DensityUtil.dip2px(getContext(), 10),
            mGenericButton.getPaddingTop(), DensityUtil.dip2px(getContext(), 10),
            mGenericButton.getPaddingBottom());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGenericButton.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = DensityUtil.dip2px(getContext(), 32);
    }

    public void setLeftButtonIconResource(int resId) {
        setLeftButtonIcon(getResources().getDrawable(resId));
    }

    public void setRightButtonIconResource(int resId) {
        setRightButtonIcon(getResources().getDrawable(resId));
    }

    /**
     * The generic button's params are FrameLayout ones, and it gets no left separation, only
     * margin_right.
     */
    public void setGenericButtonIcon(Drawable drawable) {
        FrameLayout.LayoutParams layoutParam_title = (FrameLayout.LayoutParams) mGenericButton
                .getLayoutParams();
        layoutButton(drawable, layoutParam_title, 0, margin_right,
            icon_height, icon_width, mGenericButton);
    }

    public void setLeftButtonIcon(Drawable drawable) {
    }

    /**
     * The right button sits in a LinearLayout and gets separate as extra left spacing from its
     * neighbour.
     */
    public void setRightButtonIcon(Drawable drawable) {
        LinearLayout.LayoutParams layoutParam_title = (LinearLayout.LayoutParams) mRightButton.getLayoutParams();
        layoutButton(drawable, layoutParam_title, separate, margin_right,
            icon_height, icon_width, mRightButton);
    }

    /**
     * Shrinks an icon larger than the box, keeping its aspect ratio by scaling along whichever
     * side overflows most; a smaller icon keeps its intrinsic size and a null drawable changes
     * nothing. Half the unused box width is added to each side margin so the icon stays centred in
     * a box-wide slot.
     */
    private void layoutButton(Drawable drawable,
                              ViewGroup.MarginLayoutParams layoutParam_title,
                              float leftMargin, float rightMarigin,
                              float icon_height,
                              float icon_width, Button button) {
        if (drawable != null) {
            int iconH = drawable.getCurrent().getIntrinsicHeight();// 动态获取图文件高与宽 单位px
            int iconW = drawable.getCurrent().getIntrinsicWidth();
            if (iconH > icon_height || iconW > icon_width) {
                // With a 36 by 36 box and an icon 24 wide and 48 high, the height ratio 1.33 beats
                // the width ratio 0.67, so the icon becomes 18 wide and 36 high and each side
                // gains 9 pixels of margin.
                if (iconH * 1.0 / icon_height > iconW * 1.0 / icon_width) {
                    iconW = (int) (iconW * icon_height / iconH);
                    iconH = (int) (icon_height);
                } else {
                    iconH = (int) (iconH * icon_width / iconW);
                    iconW = (int) (icon_width);
                }
            }
            layoutParam_title.height = iconH;
            layoutParam_title.width = iconW;
            button.setBackgroundDrawable(drawable);
            layoutParam_title
                    .leftMargin = (int) ((icon_width - iconW) / 2.0f + leftMargin);
            layoutParam_title
                    .rightMargin = (int) ((icon_width - iconW) / 2.0f + rightMarigin);
        }
    }

    private void adjustTouchDelegate(Button button, float height,
                                     float width) {
        // Grows the button's hit rect, in parent coordinates, evenly on both sides until it
        // reaches the requested size; a side already large enough stays as it is. A 36 pixel high
        // button with height 72 gains 18 above and 18 below.
        Rect bounds = new Rect();
        button.getHitRect(bounds);
        if (bounds.height() < height) {
            int temp = (int) ((height - bounds.height()) / 2.0f);
            bounds.top -= temp;
            bounds.bottom += temp;
        }
        if (bounds.width() < width) {
            int temp = (int) ((width - bounds.width()) / 2.0f);
            bounds.left -= temp;
            bounds.right += temp;
        }
        // A view holds a single TouchDelegate, so this replaces any set earlier on the same
        // parent; a parent that is not a View gets none.
        TouchDelegate touchDelegate = new TouchDelegate(bounds, button);
        if (View.class.isInstance(button.getParent())) {
            ((View) button.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /**
     * 显示标题栏加载效果
     */
    public void startProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 停止标题栏加载效果
     */
    public void stopProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 控制后退按钮显示
     */
    public void setBackButtonVisiable(boolean backButtonVisiable) {
        mBackButton.setVisibility(backButtonVisiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置后退按钮文案
     */
    public void setBackButtonText(String backButtonText) {
        mBackButton.setText(backButtonText);
    }
}
