/*
 * A compound input row built on LinearLayout. It inflates a layout with a label, an account
 * auto-complete field, a clear button and a down arrow, then styles them from XML attributes. The
 * two-argument constructor runs in a fixed order: inflate, look up the children and give them the
 * icon font, attach listeners, load default sizes and colours, then read the styled attributes.
 * The clear button's visibility follows the field's text length and focus. Tapping it empties the
 * field and then calls an optional outside listener, while drop-down item clicks are handed
 * straight to the inner field.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.security.ui.R;

/**
 * 新消息编辑框的自定义控件，是一个Layout，由下面四个子元素组成：
 * 1.name_flag-编辑框对应的标签内容，如：号码，邮件，用户名等
 * 2.account_complete_textview-编辑框，类型为AutoCompleteTextView
 * 3.clean_button-清除按钮，将编辑框的文字清除，只有在account_complete_textview有内容且获得焦点时可见
 * 4.switch_img-下箭头，点击完成子元素切换功能。
 */

public class AUAutoCompleteTextView extends LinearLayout implements View.OnClickListener {
    /**
     * The real text-entry view; the input type, hint, colours, text size and item-click setters
     * all delegate to it.
     */
    private AUAccountAutoCompleteTextView mAccountAutoCompleteTextView;

    /**
     * 标签文本
     */
    private TextView mNameFlag;
    private String nameFlag = null;
    /**
     * Label size in pixels; findViewsFrom seeds it with defaultSize before initViewAttr reads the
     * attribute.
     */
    private float inputNameTextSize;
    /**
     * 类型：1.可以使用inputNameTextSize设置大小2.使用新iconfont图标设置
     */
    private int inputNameType;
    /**
     * 标签文本长度
     */
    private int accountLength;
    /**
     * 标签文本颜色
     */
    private int accountColor;
    /**
     * Clear按钮
     */
    private TextView mCleanButton;
    /**
     * Down Arrow
     */
    protected TextView mDownArrow;
    /**
     * 输入框背景图
     */
    private int bgType;
    /**
     * 输入框大小
     */
    private float inputSize;
    /**
     * 下箭头大小
     */
    private float arrowSize;
    /**
     * 下箭头颜色
     */
    private int arrowColor;
    /**
     * 下箭头默认颜色
     */
    private int arrowDefaultColor;
    /**
     * 默认大小
     */
    private float defaultSize;
    /**
     *下拉箭头文本
     */
    private String arrowName = null;
    /**
     *清除框文本
     */
    private String clearName = null;
    /**
     * Called only from onClick, after the field has already been emptied.
     */
    private View.OnClickListener mCleanButtonOnClickListener;
    /**
     * Kept here and also installed on the inner field's drop-down.
     */
    private AdapterView.OnItemClickListener mItemClickListenr;

    public AUAutoCompleteTextView(Context context) {
        super(context);
    }

    public AUAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化Layout
        initLayoutView(context);
        // Each step needs the one before: the lookups need the inflated layout, the listeners use
        // the found views, and findViewsFrom must run before initViewAttr because the attribute
        // reads fall back to defaultSize and arrowDefaultColor.
        findViewsFromLayout();
        initViewListener();
        findViewsFrom(context);
        // Recycled right after initViewAttr has read every attribute it needs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.autoCompleteTextView);
        initViewAttr(typedArray);
        typedArray.recycle();
    }

    /**
     * 初始化自定义属性
     *
     * @param typedArray
     */
    protected void initViewAttr(TypedArray typedArray) {
        /*
        设置下拉箭头显示标识
         */

        //返回下拉箭头显示布尔值，默认不显示
        boolean downArrowVisiable = typedArray.getBoolean(R.styleable.autoCompleteTextView_arrowVisiable, false);
        // Defaults to false, so the arrow stays GONE unless the attribute turns it on.
        mDownArrow.setVisibility(downArrowVisiable ? View.VISIBLE : View.GONE);
        /*
        设置输入框hint颜色
         */
        int inputHintolor = typedArray.getColor(R.styleable.autoCompleteTextView_autoInputHintColor, getResources().getColor(R.color.alimember_colorccc));
        // Hint colour and text colour fall back to the same colour resource when unset.
        mAccountAutoCompleteTextView.setHintTextColor(inputHintolor);
        /**
         * 设置点输入框字体颜色
         */
        int inputColor = typedArray.getColor(R.styleable.autoCompleteTextView_inputcolor, getResources().getColor(R.color.alimember_colorccc));
        mAccountAutoCompleteTextView.setTextColor(inputColor);
        /**
         * 设置输入框提示文本
         */
        String inputHint = typedArray.getString(R.styleable.autoCompleteTextView_autoInputHint);
        mAccountAutoCompleteTextView.setHint(inputHint);
        /*
         * 1.顶部输入框2.中间输入框3.底部输入框4.单行文本模式5.自定义输入框模式
         */
        bgType = typedArray.getInt(R.styleable.autoCompleteTextView_autoInputBgType, 1);
        // Values 1 to 5 pick the background; any other value gets the same background as 1.
        switch (bgType) {
            case 1:
                setBackgroundResource(R.drawable.alimember_input_top_normal);// 顶部位置
                break;
            case 2:
                setBackgroundResource(R.drawable.alimember_input_center_normal);// 中间位置
                break;
            case 3:
                setBackgroundResource(R.drawable.alimember_input_bottom_normal);// 底部位置
                break;
            case 4:
                setBackgroundResource(R.drawable.aliuser_input_bg_down);
                break;
            case 5:
                // Case 5 looks the drawable up by name at runtime through ResourceUtil instead of
                // a generated id.
                setBackgroundResource(ResourceUtil.getDrawableId("alimember_accountinput_custom_dark"));
                break;
            default:
                setBackgroundResource(R.drawable.alimember_input_top_normal);// 顶部位置
                break;
        }
        /*
        获取标签文本
         */
        nameFlag = typedArray.getString(R.styleable.autoCompleteTextView_autoinputName);
        // An absent or empty label attribute makes setNameFlag hide the label entirely.
        setNameFlag(nameFlag);
        /*
        获取输入框文本大小
         */
        inputSize = typedArray.getDimension(R.styleable.autoCompleteTextView_autoinputTextSize, defaultSize);
        // getDimension returns pixels, so setInputSize applies them with COMPLEX_UNIT_PX and skips
        // values of zero or less.
        setInputSize(inputSize);
        /*
        获取标签文本大小
         */
        inputNameTextSize = typedArray.getDimension(R.styleable.autoCompleteTextView_accountSize, defaultSize);
        /**
         * 设置标签文本类型（字体类型，图片类型）
         */
        inputNameType = typedArray.getInt(R.styleable.autoCompleteTextView_autoinputNameType, 1);
        // Type 1 applies the attribute size; type 2 swaps in the icon font at a fixed size of 22
        // in the default scaled unit and ignores inputNameTextSize; any other value leaves the
        // label unchanged.
        switch (inputNameType) {
            case 1:
                setInputNameTextSize(inputNameTextSize);
                break;
            case 2:
                try {
                    Typeface typeFace = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
                    mNameFlag.setTypeface(typeFace);
                    mNameFlag.setTextSize(22);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        /**
         * 获取标签文本长度
         */
        accountLength = typedArray.getInt(R.styleable.autoCompleteTextView_accountLength, 4);
        /**
         *获取标签颜色
         */
        accountColor = typedArray.getColor(R.styleable.autoCompleteTextView_accountColor, getResources().getColor(R.color.alimember_colorBlack));
        // Sets the label width to accountLength ems (default 4), whatever text it holds.
        mNameFlag.setEms(accountLength);
        mNameFlag.setTextColor(accountColor);
        /**
         * 下拉箭头自定义属性
         */
        arrowName = typedArray.getString(R.styleable.autoCompleteTextView_arrowName);
        // Size and colour fall back to the defaults set in findViewsFrom when the attributes are
        // missing.
        arrowSize = typedArray.getDimension(R.styleable.autoCompleteTextView_arrowSize, defaultSize);
        arrowColor = typedArray.getColor(R.styleable.autoCompleteTextView_arrowColor, arrowDefaultColor);
        setArrowName(arrowName);
        setArrowSize(arrowSize);
        setArrowColor(arrowColor);
        /**
         * 清除按钮自定义属性
         */
        clearName = typedArray.getString(R.styleable.autoCompleteTextView_clearName);
        // Without the attribute, the clear button keeps the text from the layout.
        setClearButtonName(clearName);
    }

    /**
     * 设置输入文本大小
     *
     * @param size
     */
    private void setInputSize(float size) {
        // Sizes are pixel values; zero or a negative value leaves the current text size.
        if (size > 0) {
            mAccountAutoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * 设置标签文本大小
     *
     * @param textSize
     */
    public void setInputNameTextSize(float textSize) {
        if (textSize > 0) {
            mNameFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 设置真正编辑框输入类型
     *
     * @param inputType
     */
    public void setInputType(int inputType) {
        // Passed straight to the inner field, so it controls that field's keyboard and text
        // handling.
        mAccountAutoCompleteTextView.setInputType(inputType);
    }

    /**
     * 清除框自定义文本
     *
     * @param text
     */
    private void setClearButtonName(String text) {
        // Only non-null text replaces the layout's text, trimmed first.
        if (text != null && "" != text) {
            mCleanButton.setText(text.trim());
        }
    }

    /**
     * 设置下拉箭头颜色
     *
     * @param color
     */
    private void setArrowColor(int color) {
        mDownArrow.setTextColor(color);
    }

    /**
     * 设置下拉箭头大小
     *
     * @param size
     */
    private void setArrowSize(float size) {
        // A size of zero or less leaves the arrow's current size.
        if (size > 0) {
            mDownArrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * 设置箭头自定义文本
     *
     * @param text
     */
    private void setArrowName(String text) {
        // Only non-null text replaces the layout's arrow text, trimmed first.
        if (text != null && "" != text) {
            mDownArrow.setText(text.trim());
        }
    }

    /**
     * 设置默认自定义属性
     *
     * @param context
     */
    private void findViewsFrom(Context context) {
        // This one dimension is the fallback for the input size, label size and arrow size.
        defaultSize = context.getResources().getDimension(R.dimen.alimember_default_hidepwd);
        arrowSize = defaultSize;
        arrowDefaultColor = getResources().getColor(R.color.alimember_colorccc);
        arrowColor = arrowDefaultColor;
        //标签文本默认大小
        inputNameTextSize = defaultSize;

    }

    private void initViewListener() {
        // Both buttons go to onClick, which only acts on the clear button's id, so arrow taps do
        // nothing here unless a caller replaces the listener through getDownArrowView.
        mDownArrow.setOnClickListener(this);
        mCleanButton.setOnClickListener(this);
        mAccountAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Shows the button for any non-empty text whatever the focus, so a programmatic
            // setText on an unfocused field can make it visible.
            @Override
            public void afterTextChanged(Editable s) {
                //有内容时显示clear图标
                mCleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // This replaces any focus listener on the inner field; setting another one through
        // getInputView would drop this clear-button behaviour.
        mAccountAutoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //有内容并且获得焦点显示clear图标
                mCleanButton.setVisibility(mAccountAutoCompleteTextView.getText().length() > 0 && hasFocus ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 设置标签文本
     *
     * @param nameText
     */
    public void setNameFlagText(String nameText) {
        // Unlike setNameFlag, this neither trims nor changes visibility, so text set on a GONE
        // label stays hidden.
        mNameFlag.setText(nameText);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListenr = itemClickListener;
        mAccountAutoCompleteTextView.setOnItemClickListener(mItemClickListenr);
    }

    /**
     * 添加清除按钮点击监听
     *
     * @param clickListener
     */
    public void setCleanButtonOnClickListener(View.OnClickListener clickListener) {
        // Only stored; onClick calls it after clearing the field.
        mCleanButtonOnClickListener = clickListener;
    }

    public TextView getDownArrowView() {
        return mDownArrow;
    }

    public AUAccountAutoCompleteTextView getInputView() {
        return mAccountAutoCompleteTextView;
    }

    /**
     * 将Layout里的元素实例化
     */
    private void findViewsFromLayout() {
        // These ids must exist in the inflated layout; a missing one leaves a null that
        // initViewListener dereferences.
        mNameFlag = (TextView) findViewById(R.id.accountNameFlag);
        mAccountAutoCompleteTextView = (AUAccountAutoCompleteTextView) findViewById(R.id.accountCompleteTextView);
        mCleanButton = (TextView) findViewById(R.id.accountClearButton);
        mDownArrow = (TextView) findViewById(R.id.accountSwithArrow);
        Typeface typeface = null;
        try {
            // The icon font comes from the application context's assets; if loading fails, the
            // error is printed and both buttons keep their default typeface.
            typeface = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
            mDownArrow.setTypeface(typeface);
            mCleanButton.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Layout，将子元素加入父元素
     *
     * @param context
     */
    protected void initLayoutView(Context context) {
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.alimember_autocompletetextview, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accountClearButton) { // clean button
            // Setting empty text fires afterTextChanged, which hides the clear button.
            mAccountAutoCompleteTextView.setText("");
            if (mCleanButtonOnClickListener != null) {
                // The outside listener receives the clear button as its view and sees an already
                // empty field.
                mCleanButtonOnClickListener.onClick(mCleanButton);
            }
        }

    }

    /**
     * 设置标签文本
     *
     * @param inputName 标签文本
     */
    public void setNameFlag(String inputName) {
        // For example, "  Phone " is shown as "Phone" and made visible, while null or "" hides the
        // label; a blank " " trims to "" but stays visible.
        if (inputName != null && !"".equals(inputName)) {
            String nameTitle = inputName.trim();
            mNameFlag.setText(nameTitle);
            mNameFlag.setVisibility(View.VISIBLE);
        } else {
            mNameFlag.setText("");
            mNameFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the stored attribute value, not one read back from the label view.
     */
    public int getEms() {
        return accountLength;
    }

}
