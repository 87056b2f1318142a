/*
 * A compound input field. inflateLayout builds the child views, afterInflate wires the clear
 * button and the watchers, and only after both are done are the XML attributes applied. The clear
 * button's visibility is recomputed on every focus change and every text change. When separateList
 * is set, a formatter rewrites the text in that same watcher first, and getInputedText then strips
 * spaces.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

/**
 * An input field with its label and a clear button that shows while it holds text and has focus.
 * The genericInputBox attributes set the label, hint, input type, length, colours and sizes, the
 * background by position in a group (bgType), and the places of spaces in the text (separateList).
 */
public class AUInputBox extends LinearLayout {
    /**
     * These views are filled by inflateLayout; a subclass that overrides it must set all four,
     * because afterInflate and the setters use them.
     */
    protected EditText mInputContent;
    protected TextView mInputName;
    protected TextView mClearButton;
    protected ImageButton mSpecialFuncImgButton;
    /**
     * Set only from the separateList attribute; while it is null, the text is kept exactly as
     * typed.
     */
    private AUFormatter formatter;

    public AUInputBox(Context context) {
        super(context);
        init(context, null);
    }

    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflateLayout(context);
        afterInflate();
        // Boxes built in code, and previews in the layout editor, skip attribute parsing and keep
        // the layout's own defaults.
        if (attrs == null || isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.genericInputBox);
        String name = a.getString(R.styleable.genericInputBox_inputName);
        mInputName.setText(name);
        // A box without a label hides the label view entirely, so it takes no space.
        mInputName.setVisibility(name == null ? View.GONE : View.VISIBLE);
        setHint(a.getString(R.styleable.genericInputBox_inputHint));
        // Input type, length, colour and background are applied only when their attribute is
        // present, so the inflated layout's values stay in place otherwise.
        if (a.hasValue(R.styleable.genericInputBox_inputType)) {
            mInputContent.setInputType(a.getInt(R.styleable.genericInputBox_inputType, 0));
        }
        if (a.hasValue(R.styleable.genericInputBox_maxLength)) {
            mInputContent.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(a.getInt(R.styleable.genericInputBox_maxLength, 0))});
        }
        if (a.hasValue(R.styleable.genericInputBox_inputTextColor)) {
            mInputContent.setTextColor(a.getColor(R.styleable.genericInputBox_inputTextColor, 0));
        }
        // A missing size reads as 0, which setInputTextSize ignores.
        setInputTextSize(a.getDimension(R.styleable.genericInputBox_inputTextSize, 0));
        if (a.hasValue(R.styleable.genericInputBox_bgType)) {
            // bgType counts from 0 and is mapped onto styles 16 to 19; for example, bgType 1 gives
            // 17, the top-of-group background.
            setItemPositionStyle(16 + a.getInt(R.styleable.genericInputBox_bgType, 0));
        }
        String separate = a.getString(R.styleable.genericInputBox_separateList);
        if (separate != null) {
            // Any separateList value, even an empty one, installs a formatter, which also makes
            // getInputedText drop every space.
            formatter = new AUSplitTextFormatter(separate);
        }
        // Returns the TypedArray to the pool; no attribute may be read from it after this.
        a.recycle();
    }

    protected void inflateLayout(Context context) {
        // Inflates with attachToRoot set to true, so the children belong to this box and the
        // findViewById calls below search among them.
        LayoutInflater.from(context).inflate(R.layout.alimember_au_inputbox, this, true);
        mInputContent = (EditText) findViewById(R.id.content);
        mInputName = (TextView) findViewById(R.id.contentName);
        mClearButton = (TextView) findViewById(R.id.clearButton);
        mSpecialFuncImgButton = (ImageButton) findViewById(R.id.specialFuncImgButton);
    }

    protected void afterInflate() {
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which then hides the button.
                mInputContent.setText("");
            }
        });
        mInputContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton();
            }
        });
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The formatter runs first, so the button sees the formatted length. Edits made in
                // format re-enter this watcher, so format must leave already formatted text
                // unchanged, or it will loop.
                if (formatter != null) {
                    formatter.format(s);
                }
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        // Shown only when the field both has focus and holds text; focused but empty, or filled
        // but unfocused, both hide it.
        mClearButton.setVisibility(mInputContent.hasFocus() && mInputContent.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public EditText getEtContent() {
        return mInputContent;
    }

    /** The text typed, without the spaces the formatter put in. */
    public String getInputedText() {
        String text = mInputContent.getText().toString();
        // Without a formatter, spaces the user typed are kept; with one, every space is removed,
        // whether typed or inserted.
        return formatter == null ? text : text.replace(" ", "");
    }

    public void setText(String text) {
        mInputContent.setText(text);
    }

    public void setHint(String hint) {
        mInputContent.setHint(hint);
    }

    /** In pixels; 0 or less keeps the size. */
    public void setInputTextSize(float size) {
        // The size is in pixels, matching what getDimension returns, so it is not scaled a second
        // time.
        if (size > 0) {
            mInputContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /** 16 a single box, 17 the top, 19 a middle and 18 the bottom one of a group. */
    public void setItemPositionStyle(int style) {
        // Any other value, 16 included, falls back to the single-box background.
        setBackgroundResource(style == 17 ? R.drawable.alimember_input_top_normal
                : style == 19 ? R.drawable.alimember_input_center_normal
                : style == 18 ? R.drawable.alimember_input_bottom_normal : R.drawable.alimember_input_normal);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // These watchers run after the internal one added in afterInflate, so they see the text
        // already formatted.
        mInputContent.addTextChangedListener(watcher);
    }

    /** The listener is asked to scroll when the field takes focus or its text changes. */
    public void addScrollListenerTextWatcher(final ScrollListener listener) {
        // Scrolling happens in onTextChanged, so on each edit the listener runs before any
        // afterTextChanged work; adding it twice scrolls twice.
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.scroll();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setEditTextOnTouchListener(OnTouchListener listener) {
        mInputContent.setOnTouchListener(listener);
    }
}
