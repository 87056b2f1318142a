/*
 * Wraps a platform Dialog built from a fixed layout with a title, message, confirm and cancel text
 * buttons, a close icon and a placeholder view. The constructor inflates the layout and installs
 * default listeners that only dismiss, and the setters replace those listeners, texts and colors.
 * Static factories build, fill, wire and show a dialog in one call, reporting the button choice
 * through DialogCallback, and return it so the caller can dismiss it later.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.util.DisplayUtil;

public class CustomDialog {

    protected TextView sureBtn;
    protected TextView title;
    protected TextView content;
    protected TextView cancleBtn;
    protected ImageView closeBtn;
    protected Context context;
    protected Dialog dialog;
    protected View placeHold;

    /**
     * Views are looked up before listeners are attached, so initViews must run before
     * initDataAndListeners.
     */
    public CustomDialog(Context context) {
        this.context = context;
        initViews();
        initDataAndListeners();
    }

    public void setContent(CharSequence str) {
        content.setText(str);
    }

    public void initViews() {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.widget_dialog_layout);
        sureBtn = (TextView) dialog.findViewById(R.id.wave_resend_sure);
        title = (TextView) dialog.findViewById(R.id.wave_resend_title);
        content = (TextView) dialog.findViewById(R.id.wave_resend_content);
        cancleBtn = (TextView) dialog.findViewById(R.id.wave_resend_cancel);
        closeBtn = (ImageView) dialog.findViewById(R.id.wave_resend_close);
        placeHold = (View) dialog.findViewById(R.id.custom_dialog_place_hold);
    }

    public void initDataAndListeners() {
        // Touches outside do not close the dialog; only the buttons, close icon or a back press
        // do.
        dialog.setCanceledOnTouchOutside(false);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Replaces the default dismissing listener, so the new listener must dismiss the dialog itself
     * if it should close.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        sureBtn.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancleBtn.setOnClickListener(listener);
    }

    public void setOnCancelText(String name) {
        cancleBtn.setText(name);
    }

    public void setOnConfirmText(String name) {
        sureBtn.setText(name);
    }

    /**
     * Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on anything else.
     */
    public void setOnConfirmTextColor(String hexColor) {
        sureBtn.setTextColor(Color.parseColor(hexColor));
    }

    public void setOnConfirmBg(String hexColor) {
        sureBtn.setBackgroundColor(Color.parseColor(hexColor));
    }

    /**
     * Also hides the divider line so the confirm button stands alone.
     */
    public void dismissCancelbtn() {
        cancleBtn.setVisibility(View.GONE);
        dialog.findViewById(R.id.wave_resend_line).setVisibility(View.GONE);
    }


    /**
     * Both hooks are no-ops, so callers override only the button they care about.
     */
    public static class DialogCallback {
        public void onPositive() {

        }

        public void onNegative() {

        }
    }

    /**
     * Delegates with a null title, which hides the title view.
     */
    public static CustomDialog showDialog(final Activity activity, CharSequence msg, String negativeButton, String positiveButton, final DialogCallback callback) {
        return showDialogWithTitle(activity,null,msg,negativeButton,positiveButton,callback);

    }

    public static CustomDialog showDialogWithTitle(final Activity activity,String titleStr, CharSequence msg, String negativeButton, String positiveButton, final DialogCallback callback) {
        final CustomDialog dialog = new CustomDialog(activity);
        if (!TextUtils.isEmpty(titleStr)) {
            dialog.title.setText(titleStr);
            dialog.title.setVisibility(View.VISIBLE);
        } else {
            dialog.title.setVisibility(View.GONE);
        }
            // The message is always centered and the placeholder shown, whether or not a title is
            // present.
            dialog.content.setGravity(Gravity.CENTER);
            dialog.placeHold.setVisibility(View.VISIBLE);
            dialog.setContent(msg);
        // Each button runs its callback before dismissing, so the callback sees the dialog still
        // showing; a null callback just closes it.
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositive();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNegative();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmText(positiveButton);
        dialog.setOnCancelText(negativeButton);
        dialog.show();
        return dialog;
    }

    public static CustomDialog showSingleButtonDialog(final Activity activity, CharSequence msg, String positiveButton, final DialogCallback callback) {
        return showSingleButtonDialogWithTitle(activity, null, msg, positiveButton, callback);

    }


    /**
     * With a title, the message gets 36 dp side margins and an 11 dp top margin and the
     * placeholder is hidden; without one, the title set visible by getDialog is hidden again.
     */
    public static CustomDialog showSingleButtonDialogWithTitle(Activity activity,String titleStr, CharSequence msg,String positiveButton,  final DialogCallback callback ) {
        final CustomDialog dialog = getDialog(activity);
        if (!TextUtils.isEmpty(titleStr)) {
            dialog.title.setText(titleStr);
            RelativeLayout.LayoutParams lastTxtParams = (RelativeLayout.LayoutParams)dialog.content.getLayoutParams();
            lastTxtParams.setMargins(DisplayUtil.dipToPixel(36),DisplayUtil.dipToPixel(11),DisplayUtil.dipToPixel(36),0);
            dialog.placeHold.setVisibility(View.GONE);
            dialog.content.setLayoutParams(lastTxtParams);
        } else {
            dialog.title.setVisibility(View.GONE);
        }
        dialog.content.setText(msg);
        dialog.setOnConfirmText(positiveButton);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositive();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Builds the single-button look: cancel button and divider removed, confirm text in orange on
     * a white background.
     */
    private static CustomDialog getDialog(final Activity activity) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.title.setVisibility(View.VISIBLE);
        dialog.dismissCancelbtn();
        dialog.setOnConfirmTextColor("#ff7300");
        dialog.setOnConfirmBg("#ffffff");
        return dialog;
    }

}
