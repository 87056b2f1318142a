/*
 * Adds a pair of icon-font toggle views to the input box that switch the text field between masked
 * and plain display. The two-argument constructor first loads a default size and colour from
 * resources, then reads styled attributes over those defaults and pushes the results onto the
 * toggle views. The toggle views are looked up and given click handlers in afterInflate, and the
 * private setters here work on the views found there.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.security.ui.R;

/**
 * AUInputBox 实例带密码显示的情况，需要添加密码文本
 * 密码文本统一用icon字体显示
 */

public class AUPwdInputBox extends AUInputBox {

    private float hidePwdTextSize;

    /**
     * Fallback colour, and pwdDefaultSize below, are filled by findViewsFrom; initViewAttr uses
     * them whenever a size or colour attribute is absent.
     */
    private int pwdDefaultColor;
    private int showPwdTextColor = Color.BLACK;

    private String hidePwdName = null;
    private String showPwdName = null;

    private float showPwdTextSize;
    private int hidePwdTextColor = Color.BLACK;

    private float pwdDefaultSize;

    /**
     * 隐藏密码
     */
    private TextView hidePwd;

    /**
     * 显示密码
     */
    private TextView showPwd;

    /**
     * No resource defaults or attributes are applied on this path, so the toggle views get no
     * name, size or colour from this class.
     */
    public AUPwdInputBox(final Context context) {
        super(context);
    }

    public AUPwdInputBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview the constructor stops here, before any resource or
        // attribute work.
        if (this.isInEditMode())
            return;

        // Must run before initViewAttr because it fills pwdDefaultSize and pwdDefaultColor, the
        // fallbacks for missing attributes; run later, a missing size or colour would fall back to
        // 0.
        this.findViewsFrom(context);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.genericInputBox);
            this.initViewAttr(a);
            this.setHidePwdName(this.hidePwdName);
            this.setShowPwdName(this.showPwdName);
            this.setShowPwdTextSize(this.showPwdTextSize);
            this.setShowPwdTextColor(this.showPwdTextColor);
            this.setHidePwdTextSize(this.hidePwdTextSize);
            this.setHidePwdTextColor(this.hidePwdTextColor);
            // The TypedArray is recycled only after every value has been copied into fields and
            // applied.
            a.recycle();
        }
    }

    /**
     * getDimension returns pixels, which is why the size setters apply them with COMPLEX_UNIT_PX;
     * an absent showPwdTextSize, for example, yields pwdDefaultSize unchanged.
     */
    private void initViewAttr(final TypedArray a) {
        // A missing name attribute yields null.
        this.showPwdName = a.getString(R.styleable.genericInputBox_showPwdName);
        this.showPwdTextSize = a.getDimension(R.styleable.genericInputBox_showPwdTextSize, this.pwdDefaultSize);
        this.showPwdTextColor = a.getColor(R.styleable.genericInputBox_showPwdTextColor, this.pwdDefaultColor);
        this.hidePwdName = a.getString(R.styleable.genericInputBox_hidePwdName);
        this.hidePwdTextSize = a.getDimension(R.styleable.genericInputBox_hidePwdTextSize, this.pwdDefaultSize);
        this.hidePwdTextColor = a.getColor(R.styleable.genericInputBox_hidePwdTextColor, this.pwdDefaultColor);
    }

    private void setShowPwdName(String text) {
        // With a null name the view keeps its layout text; otherwise the name is trimmed before
        // display, and visibility is left alone, unlike setHidePwdName.
        if(text != null && "" != text)
            this.showPwd.setText(text.trim());
    }

    private void setHidePwdName(String text) {
        // Supplying a hide name also makes the hide view visible, whatever visibility the layout
        // gave it.
        if(text != null && "" != text) {
            this.hidePwd.setText(text.trim());
            this.hidePwd.setVisibility(View.VISIBLE);
        }
    }

    private void setHidePwdTextColor(int color) {
        this.hidePwd.setTextColor(color);
    }

    private void setHidePwdTextSize(float size) {
        final float textSize = size;

        // A size of 0 or less is ignored and the layout's text size stays; a positive size is
        // taken as pixels.
        if (textSize > 0) {
            this.hidePwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void setShowPwdTextColor(int color) {
        this.showPwd.setTextColor(color);
    }

    private void setShowPwdTextSize(float size) {
        final float textSize = size;

        // Same rule as the hide view: only positive pixel sizes are applied.
        if (textSize > 0) {
            this.showPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    /**
     * Reads the default dimension and colour from resources and copies them into both toggle
     * views' size and colour fields, so usable values exist before attributes are read.
     */
    private void findViewsFrom(final Context context) {
        Resources resource = context.getResources();
        pwdDefaultSize = resource.getDimension(R.dimen.alimember_default_hidepwd);
        showPwdTextSize = pwdDefaultSize;
        hidePwdTextSize = pwdDefaultSize;

        pwdDefaultColor = getResources().getColor(R.color.alimember_colorccc);
        showPwdTextColor = pwdDefaultColor;
        hidePwdTextColor = pwdDefaultColor;
    }

    @Override
    protected void inflateLayout(final Context context) {
        // Inflating with attachToRoot true adds the password layout as children of this box; the
        // inherited view fields are then bound from it.
        LayoutInflater.from(context).inflate(R.layout.alimember_au_pwdinputbox,
                this, true);
        this.mInputContent = (EditText) this.findViewById(R.id.content);
        this.mInputName = (TextView) this.findViewById(R.id.contentName);
        this.mClearButton = (TextView) this.findViewById(R.id.clearButton);
        this.mSpecialFuncImgButton = (ImageButton) this.findViewById(R.id.specialFuncImgButton);
        try {
            // The icon font is read from the application context's assets; if loading throws, the
            // exception is dropped and the clear button keeps its default typeface.
            Typeface font = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),
                "alimember_iconfont.ttf");
            this.mClearButton.setTypeface(font);
        } catch (Exception e) {
            // ignore the error
        }
    }

    @Override
    protected void afterInflate() {
        // The base class step runs first, then the toggle views are found and wired.
        super.afterInflate();
        showPwdListener();
    }

    /**
     * 显示/隐藏密码 点击事件
     */
    private void showPwdListener() {
        // Both toggles share one typeface so their glyphs come from the icon font.
        final Typeface typeface = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),
            "alimember_iconfont.ttf");
        hidePwd = (TextView) this.findViewById(R.id.hidePwd);
        hidePwd.setTypeface(typeface);
        showPwd = (TextView) this.findViewById(R.id.showPwd);
        showPwd.setTypeface(typeface);
        showPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the view named showPwd masks the text and swaps to hidePwd; each click
                // hides the tapped view and shows the other.
                mInputContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwd.setVisibility(View.GONE);
                hidePwd.setVisibility(View.VISIBLE);
                // Puts the cursor after the last character once the display mode has changed.
                mInputContent.setSelection(mInputContent.getText().length());
            }
        });
        hidePwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse step: hidePwd shows the plain text and hands the toggle back to
                // showPwd.
                mInputContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hidePwd.setVisibility(View.GONE);
                showPwd.setVisibility(View.VISIBLE);
                mInputContent.setSelection(mInputContent.getText().length());
            }
        });
    }
}
