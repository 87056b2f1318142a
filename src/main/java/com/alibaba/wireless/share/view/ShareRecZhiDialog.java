/*
 * Extends CustomDialog with a share dialog that switches between a normal panel, a reloading panel
 * and a reload-failed panel, and adds an image, a loading animation and a checkbox-like toggle.
 * initViews builds the dialog from its own layout and fills the inherited title, button and close
 * fields. It does not assign content, which is why the content setters check for null. Texts,
 * image and button callbacks come from setNormalShowInfo or setReloadFail, and the show methods
 * choose the visible panel. The toggle saves its state under the preference key isShowMyToken.
 */
package com.alibaba.wireless.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.share.R;
import com.alibaba.wireless.share.SharedPrefsUtil;
import com.alibaba.wireless.widget.dialog.CustomDialog;

public class ShareRecZhiDialog extends CustomDialog {

    private ImageView loadImage;

    private AlibabaImageView zhiImageView;

    private View.OnClickListener onClickListener;

    private LinearLayout shareContentNormal;

    private LinearLayout shareContentReaload;

    private LinearLayout shareContentReloadFail;

    private LinearLayout shareShowItself;

    private ImageService imageService;

    //单选按钮是否被选中
    private boolean isChecked = false;

    private ImageView shareImageView;

    public ShareRecZhiDialog(Context context) {
        super(context);
        imageService = ServiceManager.get(ImageService.class);
    }

    @Override
    public void initViews(){
        // The toggle listener is set without a null check, so share_radio_button must exist in
        // this layout.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.share_rec_zhi_dialog_layout);
        sureBtn = (TextView) dialog.findViewById(R.id.wave_resend_sure);
        title = (TextView) dialog.findViewById(R.id.zhi_offer_title);
        cancleBtn = (TextView) dialog.findViewById(R.id.wave_resend_cancel);
        closeBtn = (ImageView) dialog.findViewById(R.id.wave_resend_close);
        loadImage = (ImageView) dialog.findViewById(R.id.zhi_loading);
        zhiImageView = (AlibabaImageView) dialog.findViewById(R.id.zhi_image);
        shareContentNormal = (LinearLayout) dialog.findViewById(R.id.share_content_normal);
        shareContentReaload = (LinearLayout) dialog.findViewById(R.id.share_content_reload);
        shareContentReloadFail = (LinearLayout) dialog.findViewById(R.id.share_content_reload_fail);
        shareShowItself = (LinearLayout) dialog.findViewById(R.id.share_show_itself_ll);
        shareImageView = (ImageView) dialog.findViewById(R.id.share_radio_button);
        //为单选按钮添加监听器
        shareImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips isChecked, swaps the checked and unchecked drawables and saves
                // the new value, so two taps store false again.
                if(isChecked){
                    shareImageView.setBackgroundResource(R.drawable.share_radiobutton_nochecked);
                    isChecked = false;
                    SharedPrefsUtil.putBoolean(context, "isShowMyToken", isChecked);
                }else{
                    shareImageView.setBackgroundResource(R.drawable.share_radiobutton_checked);
                    isChecked = true;
                    SharedPrefsUtil.putBoolean(context, "isShowMyToken", isChecked);
                }

            }
        });
    }

    public Dialog showDialogWithTitle(Activity activity, String titlestr, CharSequence content) {
        // An empty title leaves the current title text unchanged instead of clearing it.
        if(!TextUtils.isEmpty(titlestr)){
            this.title.setText(titlestr);
        }
        if(!TextUtils.isEmpty(content) && this.content != null){
            this.content.setText(content);
        }
        if(!TextUtils.isEmpty(titlestr)){
            this.title.setText(titlestr);
        }
        // Returns the Dialog that was just shown, so the caller can dismiss it directly.
        dialog.show();
        return dialog;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void showContentNormal(){
        if(shareContentNormal != null){
            shareContentNormal.setVisibility(View.VISIBLE);
        }
        if(shareContentReaload != null){
            // INVISIBLE keeps the hidden panels' layout space.
            shareContentReaload.setVisibility(View.INVISIBLE);
        }
        if(shareContentReloadFail != null){
            shareContentReloadFail.setVisibility(View.INVISIBLE);
        }
    }

    public void showContentReoloadFail(){
        if(shareContentNormal != null){
            shareContentNormal.setVisibility(View.INVISIBLE);
        }
        if(shareContentReaload != null){
            shareContentReaload.setVisibility(View.INVISIBLE);
        }
        if(shareContentReloadFail != null){
            shareContentReloadFail.setVisibility(View.VISIBLE);
        }
        if(sureBtn != null){
            // Both non-normal panels relabel confirm as share_to_reload, and showContentNormal
            // does not restore the earlier label.
            sureBtn.setText(R.string.share_to_reload);
        }
    }

    public void showContent(){
        if(shareContentNormal != null){
            shareContentNormal.setVisibility(View.INVISIBLE);
        }
        if(shareContentReaload != null){
            shareContentReaload.setVisibility(View.VISIBLE);
        }
        if(shareContentReloadFail != null){
            shareContentReloadFail.setVisibility(View.INVISIBLE);
        }
        if(sureBtn != null){
            sureBtn.setText(R.string.share_to_reload);
        }
    }

    public void shareShowItself(){
        if(shareShowItself != null){
            shareShowItself.setVisibility(View.VISIBLE);
        }
    }

    public void shareShowItselfInvisiable(){
        if(shareShowItself != null){
            // Unlike the panel methods, GONE here removes this row's space from the layout.
            shareShowItself.setVisibility(View.GONE);
        }
    }

    private void startAnim(){
        if(loadImage != null){
            // The cast needs the loading image's background to be an AnimationDrawable; any other
            // background throws ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) loadImage.getBackground();
            drawable.start();
        }
    }

    public void stopAnim(){
        if(loadImage != null){
            AnimationDrawable drawable = (AnimationDrawable) loadImage.getBackground();
            drawable.stop();
        }
    }

    public String getConfirmText(){
        // Returns the current label, which reads share_to_reload after showContent or
        // showContentReoloadFail; it returns null only if the button view was not found.
        return sureBtn != null ? sureBtn.getText().toString() : null;
    }

    public void setPicDrawable(BitmapDrawable bmpDr){
        if(zhiImageView != null){
            zhiImageView.setBackgroundDrawable(bmpDr);
        }
    }


    public void setTitle(String str){
        if(title != null){
            title.setText(str);
        }
    }

    public void setContent(String con){
        if(content != null){
            content.setText(con);
        }
    }

    public void setNormalShowInfo(String str, String con, BitmapDrawable bmpDr , final DialogCallback dialogCallback){
        if(title != null){
            title.setText(str);
        }
        if(content != null){
            content.setText(con);
        }
        // The image is set only when the drawable holds a bitmap, so a null bitmap keeps the
        // previous image.
        if(bmpDr != null && zhiImageView != null && bmpDr.getBitmap() != null){
            zhiImageView.setBackgroundDrawable(bmpDr);
        }
        // With a null callback the buttons keep their earlier listeners. The new listeners only
        // report clicks and never dismiss the dialog themselves.
        if(dialogCallback != null){
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCallback.onPositive();
                }

            });

            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCallback.onNegative();
                }

            });
        }
    }

    /**
     * Wires the buttons the same way as setNormalShowInfo, without touching the texts or the
     * image, for the reload-failed state.
     */
    public void setReloadFail(final DialogCallback dialogCallback){
        if(dialogCallback != null){
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCallback.onPositive();
                }

            });

            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogCallback.onNegative();
                }

            });
        }
    }



}
