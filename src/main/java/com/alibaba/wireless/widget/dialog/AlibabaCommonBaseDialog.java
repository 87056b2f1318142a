/*
 * Builds a full-window modal dialog on a PopupWindow from an inflated layout that holds a title,
 * message, detail text, icon, custom-view slot, two buttons, a close icon and a background layer.
 * The constructor inflates and wires every view, and the protected setters then fill or reveal
 * parts, each ignoring empty text or zero ids. The AlibabaAlertDialog passed in is never shown
 * here; it is only handed to the click, key and dismiss listeners as their DialogInterface. Clicks
 * are routed through a single onClick that dispatches on view id, and onDestroy drops the
 * references so later show calls do nothing.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;

import java.lang.ref.SoftReference;

public class AlibabaCommonBaseDialog implements View.OnClickListener {
    private PopupWindow mPopUpWindow;
    /**
     * Held softly so this dialog does not keep the Activity alive; every use must cope with get()
     * returning null.
     */
    private SoftReference<Activity> mActivity;
    private View view;
    private LinearLayout mButtonsLayout;
    private View mDialogBG;
    private ViewGroup mCustomView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mDetailView;
    private Button mFirstButton;
    private Button mSecondButton;
    private DialogInterface.OnDismissListener dismissListener = null;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private ImageView mIconView;
    /**
     * When true, any key event reaching the root view dismisses the popup before the key listener
     * runs.
     */
    private boolean isCancelable = false;
    private DialogInterface.OnKeyListener mOnKeyListener;
    private ImageView closeButton;
    /**
     * Passed as the DialogInterface argument to every listener callback; it becomes null after
     * onDestroy.
     */
    private AlibabaAlertDialog mDialog;

    protected AlibabaCommonBaseDialog(Activity context, AlibabaAlertDialog dialog, int windowAnimations) {

        mDialog = dialog;
        mActivity = new SoftReference<Activity>(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's own layout params are dropped and the popup's
        // MATCH_PARENT size applies instead.
        view = inflater.inflate(R.layout.divine_common_dialog, null);
        // The root must be focusable in touch mode to receive key events such as Back through the
        // listener below.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (isCancelable) {
                    if (mPopUpWindow != null) {
                        mPopUpWindow.dismiss();
                    }
                }
                if (mOnKeyListener != null) {
                    return mOnKeyListener.onKey(mDialog, keyCode, event);
                } else {
                    // With no key listener set, every key is consumed, so Back never reaches the
                    // Activity while the popup has focus.
                    return true;
                }
            }
        });
        mButtonsLayout = (LinearLayout)view.findViewById(R.id.v5_dialog_buttons);
        mDialogBG = view.findViewById(R.id.v5_dialog_bg);
        mCustomView = (ViewGroup)view.findViewById(R.id.v5_dialog_custom_view);
        mTitleView = (TextView)view.findViewById(R.id.v5_dialog_title);
        mContentView = (TextView)view.findViewById(R.id.v5_button_content);
        mDetailView = (TextView)view.findViewById(R.id.v5_button_detail);
        mFirstButton = (Button)view.findViewById(R.id.v5_dialog_button1);
        mSecondButton = (Button)view.findViewById(R.id.v5_dialog_button2);
        mIconView = (ImageView)view.findViewById(R.id.v5_dialog_icon);
        closeButton = (ImageView)view.findViewById(R.id.v5_dialog_close);

        mDialogBG.setOnClickListener(this);
        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The popup is created once with full-screen size, so the inflated layout covers the whole
        // decor view and the background view can catch taps outside the dialog body.
        if (mPopUpWindow == null) {
            mPopUpWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // -1 means keep the default animation; any other value is used as an animation style
            // resource.
            if(windowAnimations !=-1)mPopUpWindow.setAnimationStyle(windowAnimations);
            mPopUpWindow.setBackgroundDrawable(null);
            mPopUpWindow.setOutsideTouchable(true);
            mPopUpWindow.setFocusable(true);
        }
        // The inflated root replaces whatever content view the PopupWindow was built with.
        mPopUpWindow.setContentView(view);
    }

    protected void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    protected void setCloseButtonSrc(int res_id) {
        closeButton.setImageResource(res_id);
    }

    protected void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    protected void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title) && mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected void setMessage(CharSequence msg) {
        if (!TextUtils.isEmpty(msg) && mContentView != null) {
            mContentView.setText(msg);
        }
    }

    /**
     * The detail view starts hidden in the layout and is revealed only when non-empty text is
     * given.
     */
    protected void setDetail(CharSequence msg) {
        if (!TextUtils.isEmpty(msg) && mDetailView != null) {
            mDetailView.setVisibility(View.VISIBLE);
            mDetailView.setText(msg);
        }
    }

    /**
     * Only positive ids are applied; 0 or a negative value keeps the layout's default icon.
     */
    protected void setIcon(int iconId) {
        if(iconId>0) mIconView.setImageResource(iconId);
    }

    protected void setBackGround( Drawable drawable) {
        if(drawable!=null) view.setBackgroundDrawable(drawable);
    }

    /**
     * A zero for either argument leaves that attribute unchanged; the text color id is resolved as
     * a ColorStateList through the Activity.
     */
    public void setPositiveButtonStyle(int bgColorRes, int textColorId){
        if (mFirstButton != null) {
            if(bgColorRes!=0){
                mFirstButton.setBackgroundResource(bgColorRes);
            }
            if(textColorId!=0)mFirstButton.setTextColor(mActivity.get().getResources().getColorStateList(textColorId));
        }
    }

    /**
     * Empty text leaves the button hidden and keeps any earlier listener; a null listener still
     * shows the button, which then only dismisses.
     */
    protected void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text) && mFirstButton != null) {
            mFirstButton.setVisibility(View.VISIBLE);
            mFirstButton.setText(text);
            mPositiveButtonListener = listener;

        }
    }

    protected void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text) && mSecondButton != null) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondButton.setText(text);
            mNegativeButtonListener = listener;
        }
    }

    protected void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Anchored at 0,0 on the decor view with gravity left and top, so the full-size popup covers
     * the window; it does nothing once the Activity has been collected or onDestroy has run.
     */
    protected void show() {
        if (mActivity != null && mActivity.get() != null) mPopUpWindow
                .showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    protected boolean isShowing() {
        return mPopUpWindow != null ? mPopUpWindow.isShowing() : false;
    }

    /**
     * The message and detail are hidden and the slot cleared first, so calling this again swaps
     * the custom view instead of stacking views.
     */
    protected void setView(View customView) {
        if (mCustomView != null) {
            mContentView.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
            mCustomView.setVisibility(View.VISIBLE);
            mCustomView.removeAllViews();
            mCustomView.addView(customView);
        }
    }


    protected void showContentIcon() {
        if (mContentView != null) {
            mContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v5_icon_wron, 0, 0, 0);
        }
    }

    protected void setContentLayoutParams(int topmargin, int bottomMargin) {
        if (mContentView != null) {
            // The cast requires the message view's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
            layoutParams.topMargin = topmargin;
            layoutParams.bottomMargin = bottomMargin;

            mContentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Read by onClick: when false, taps on the background layer are ignored.
     */
    protected void setOutsideTouchable(boolean isOutsideTouchable) {
        this.isOutsideTouchable = isOutsideTouchable;
    }

    protected void dismiss() {
        if (mPopUpWindow != null) mPopUpWindow.dismiss();
    }

    protected void hiddenButtons() {
        mButtonsLayout.setVisibility(View.GONE);
    }
    /**
     * Clears references so the popup and Activity can be collected; call dismiss first, because
     * after this dismiss and isShowing find no popup.
     */
    protected void onDestroy() {
        if (mActivity != null) mActivity.clear();
        mActivity = null;
        mTitleView = null;
        mContentView = null;
        mFirstButton = null;
        mSecondButton = null;
        mPopUpWindow = null;
        mDialog = null;
    }

    protected void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        mOnKeyListener = keyListener;
    }
    /**
     * 点击背景是否消失
     */
    private boolean isOutsideTouchable = true;

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.v5_dialog_close) {
            if (null != dismissListener) {
                dismissListener.onDismiss(mDialog);
            }
            dismiss();
        } else if (v_id == R.id.v5_dialog_bg) {
            if (isOutsideTouchable) {
                if (null != dismissListener) {
                    dismissListener.onDismiss(mDialog);
                }
                dismiss();
            }
        } else if (v_id == R.id.v5_dialog_button1) {
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        } else if (v_id == R.id.v5_dialog_button2) {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
            }
            if (null != dismissListener) {
                dismissListener.onDismiss(mDialog);
            }
            dismiss();
        }
    }
}
