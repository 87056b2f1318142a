/*
 * A RelativeLayout for entering an image check code. It combines an input box, the code image, a
 * tappable refresh container, a status text and a refresh image. The constructor inflates the
 * layout and keeps the styled attributes in a field. The children are looked up in
 * onFinishInflate, which then applies those attributes and registers the click listener, so the
 * attributes take effect only once the framework calls onFinishInflate. Tapping the container
 * shows a loading message until an image has been set and then calls the refresh callback. The
 * caller supplies the image through setCheckCodeImg and clears the message with stopAnimation.
 */
package com.ali.user.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.security.ui.R;

@SuppressLint("NewApi")
public class AUCheckCodeGetter extends RelativeLayout implements View.OnClickListener {

    /**
     * Called on every container tap, after any loading message has been shown.
     */
    public static interface CheckCodeGetCallback {
        public void onRefresh();
    }

    private AUInputBox mCheckCodeInputBox;

    private ImageView mCheckCodeImg;

    private RelativeLayout mCheckCodeGetContainer;

    private TextView mCheckCodeTips;

    private ImageView mRefreshImg;

    /**
     * When null, a tap only shows the loading message.
     */
    private CheckCodeGetCallback mCheckCodeCallback;

    /**
     * Captured from the refresh image's background; stopAnimation stops it if present.
     */
    private AnimationDrawable refreshDrawable;

    /**
     * Set by either setCheckCodeImg overload and never cleared here; once true, taps no longer
     * show the loading message.
     */
    private boolean mHasSetCheckCodeImg = false;

    /**
     * 输入框背景图
     */
    private int bgType;

    /**
     * 输入提示文字大小
     */
    private float tipsSize;

    /**
     * 默认大小
     */
    private float defaultSize;

    /**
     * 输入提示文字
     */
    private String tipsName = null;

    /**
     * 刷新图标
     */
    private String refreshImage = null;
    /**
     * Filled in the constructor and read in onFinishInflate, because the child views do not exist
     * yet when the constructor runs.
     */
    TypedArray typedArray;

    public AUCheckCodeGetter(Context context) {
        super(context);
    }

    public AUCheckCodeGetter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.alimember_au_checkcode_geter_layout, this, true);
        typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.checkCodeInputBox);
        findViewsFrom(context);

    }

    /**
     * 初始化默认值
     *
     * @param context
     */
    private void findViewsFrom(Context context) {
        // Fallback used when the tips size attribute is missing.
        defaultSize = context.getResources().getDimension(R.dimen.alimember_default_check_tip);
        tipsSize = defaultSize;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshImg = (ImageView) findViewById(R.id.refreshImg);
        mCheckCodeImg = (ImageView) findViewById(R.id.checkCodeImg);
        mCheckCodeInputBox = (AUInputBox) findViewById(R.id.checkCodeInputBox);
        mCheckCodeGetContainer = (RelativeLayout) findViewById(R.id.checkCodeGetContainer);
        // The cast requires the layout's background to be an AnimationDrawable; it is captured
        // before setRefreshImg can replace that background, so it refers to the original drawable.
        refreshDrawable = (AnimationDrawable) mRefreshImg.getBackground();
        mCheckCodeTips = (TextView) findViewById(R.id.checkCodeTips);

        Typeface typeface = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
        mCheckCodeTips.setTypeface(typeface);

        // Attributes are applied only after the lookups above, because they configure
        // mCheckCodeInputBox and mRefreshImg.
        initViewAttr(typedArray);
        initListener();
    }

    public void setCheckCallback(CheckCodeGetCallback checkCodeCallback) {
        mCheckCodeCallback = checkCodeCallback;
    }

    private void initListener() {
        mCheckCodeGetContainer.setOnClickListener(this);
    }

    public View getCheckCodeContainer() {
        return this.mCheckCodeGetContainer;
    }

    @Override
    public void onClick(View v) {
        // The message is shown before the callback, so a callback that sets an image or calls
        // stopAnimation right away overrides it.
        startAnimation();
        if (mCheckCodeCallback != null) {
            mCheckCodeCallback.onRefresh();
        }
    }

    public void startAnimation() {
        // Only shows the loading text; refreshDrawable is not started here.
        if (!mHasSetCheckCodeImg) {
            mCheckCodeTips.setVisibility(View.VISIBLE);
            mCheckCodeTips.setText(getResources().getString(R.string.alimember_checkCodeLoading));
        }
    }

    public void stopAnimation() {
        // INVISIBLE keeps the text's space in the layout, unlike GONE.
        mCheckCodeTips.setVisibility(View.INVISIBLE);
        mCheckCodeTips.setText("");
        if (refreshDrawable != null) {
            refreshDrawable.stop();
        }
    }

    public void setCheckCodeImg(Drawable drawable) {
        // From now on, taps skip the loading message.
        mHasSetCheckCodeImg = true;
        mCheckCodeImg.setImageDrawable(drawable);
    }

    public void setCheckCodeImg(Bitmap bitmap) {
        // From now on, taps skip the loading message.
        mHasSetCheckCodeImg = true;
        mCheckCodeImg.setImageBitmap(bitmap);
    }

    public AUInputBox getCheckCodeInput() {
        return mCheckCodeInputBox;
    }

    /**
     * 初始化自定义属性
     *
     * @param typedArray
     */
    private void initViewAttr(TypedArray typedArray) {
        /**
         * 获取背景标识
         */
        bgType = typedArray.getInt(R.styleable.checkCodeInputBox_checkCodeBgType, 4);
        // Cases 1 to 4 pass a position style value to the input box, and any other value behaves
        // like 4; case 5 sets a background looked up by name instead of a position style.
        switch (bgType) {
            case 1: {
                // 顶部位置
                mCheckCodeInputBox.setItemPositionStyle(17);
                break;
            }
            case 2: {
                // 中间位置
                mCheckCodeInputBox.setItemPositionStyle(19);
                break;
            }
            case 3: {
                // 底部位置
                mCheckCodeInputBox.setItemPositionStyle(18);
                break;
            }
            case 4: {
                // 全显示
                mCheckCodeInputBox.setItemPositionStyle(16);
                break;
            }
            case 5: {
                // 自定义深色背景
                mCheckCodeInputBox.setBackgroundResource(ResourceUtil.getDrawableId("alimember_checkcodeinput_custom_dark"));
                break;
            }
            default:
                mCheckCodeInputBox.setItemPositionStyle(16);
                break;
        }


        /**
         * 输入框提示文字
         */
        tipsName = typedArray.getString(R.styleable.checkCodeInputBox_tipsName);


        /**
         * 获取输入提示文字大小
         */
        tipsSize = typedArray.getDimension(R.styleable.checkCodeInputBox_tipsSize, defaultSize);


        /**
         * 获取刷新图标
         */
        refreshImage = typedArray.getString(R.styleable.checkCodeInputBox_refreshImage);
        // The refresh image is applied first, then the hint, then the text size.
        setRefreshImg(refreshImage);
        setcheckCodeName(tipsName);
        setTipsSize(tipsSize);

    }

    /**
     * 设定加载动画
     *
     * @param imageName
     */
    private void setRefreshImg(String imageName) {
        // The drawable is found by resource name; without the attribute, the layout's background
        // stays.
        if (imageName != null && imageName != "") {
            mRefreshImg.setBackgroundDrawable(ResourceUtil.findDrawableById(imageName));
        }
    }

    /**
     * 设置提示文字大小
     *
     * @param size
     */
    private void setTipsSize(float size) {
        // Only a positive size reaches the input box.
        if (size > 0) {
            mCheckCodeInputBox.setInputTextSize(size);
        }
    }

    /**
     * 设置验证码描述
     *
     * @param name
     */
    private void setcheckCodeName(String name) {
        if (name != null && "" != name) {
            // The hint is trimmed and the box made visible; without the attribute, the hint and
            // visibility stay as the layout set them.
            mCheckCodeInputBox.setHint(name.trim());
            mCheckCodeInputBox.setVisibility(View.VISIBLE);
        }
    }


}
