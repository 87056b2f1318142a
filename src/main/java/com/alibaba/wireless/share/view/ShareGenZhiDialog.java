/*
 * Shows a modal two-button dialog built from a share layout, with optional title and content text.
 * The constructor must look up the views before wiring listeners, because the default listeners
 * attach to the buttons found there. By default cancel dismisses the dialog and finishes the host
 * Activity, while confirm only dismisses. The static builder replaces both with callback listeners
 * that dismiss without finishing. The back key clears the clipboard and finishes the Activity.
 */
package com.alibaba.wireless.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.share.R;
import com.alibaba.wireless.share.util.ClipboardUtil;
import com.alibaba.wireless.widget.dialog.CustomDialog;

public class ShareGenZhiDialog {
    protected Dialog dialog;

    protected TextView title;

    protected TextView content;

    protected TextView sureBtn;

    protected TextView cancleBtn;

    protected Context context;

    public ShareGenZhiDialog(Context context) {
        this.context = context;
        initViews();
        initDataAndListeners();
    }

    public void initViews(){
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.share_gen_zhi_dialog_layout);
        sureBtn = (TextView) dialog.findViewById(R.id.wave_resend_sure);
        title = (TextView) dialog.findViewById(R.id.share_title);
        content = (TextView) dialog.findViewById(R.id.share_content);
        cancleBtn = (TextView) dialog.findViewById(R.id.wave_resend_cancel);

        dialog.setOnKeyListener(new Dialog.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ClipboardUtil.clearClipboard(context);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                // Returning false leaves the key unconsumed, so the dialog's own back handling
                // still runs after the clipboard is cleared.
                return false;
            }

        });
    }

    public void setContent(String con){
        // Null or empty text is ignored, which keeps whatever the layout already shows.
        if(!TextUtils.isEmpty(con)){
            content.setText(ToDBC(con));
        }
    }


    public void initDataAndListeners() {
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        cancleBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

        });
        sureBtn.setOnClickListener(new View.OnClickListener(){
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

    public void setOnConfirmTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "#12345" with five digits.
        sureBtn.setTextColor(Color.parseColor(color));
    }

    public void setOnConfirmBg(String color) {
        sureBtn.setBackgroundColor(Color.parseColor(color));
    }

    public static ShareGenZhiDialog showDialogWithTitle(final Context activity, String title, String content, String picUrl, String confirmText, String cancelText, final CustomDialog.DialogCallback callback) {
        // The constructor has already wired the default listeners; the calls below override them.
        final ShareGenZhiDialog dialog = new ShareGenZhiDialog(activity);

        if (!TextUtils.isEmpty(title)) {
            dialog.title.setText(title);
        } else {
            // With no title the view becomes GONE, so the layout closes up the space instead of
            // leaving a blank line.
            dialog.title.setVisibility(View.GONE);
        }

        dialog.content.setGravity(Gravity.CENTER);
        dialog.setContent(content);

        // Replaces the default confirm listener; the callback runs before the dialog is dismissed.
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onPositive();
                }
                dialog.dismiss();
            }
        });
        // Replaces the default cancel listener, which finished the Activity; here cancel only
        // calls onNegative and dismisses.
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onNegative();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmText(confirmText);
        dialog.setOnCancelText(cancelText);
        dialog.show();
        return dialog;

    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The full-width space 12288 is mapped to 32 on its own, because it lies outside the
            // shifted range below.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Chars 65281 to 65374 shift down by 65248 to 33 to 126, so 65313 becomes 65.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
