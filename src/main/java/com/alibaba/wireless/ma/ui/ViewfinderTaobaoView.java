/*
 * Inflates a fixed bar of back, LED and local-photo buttons into this RelativeLayout and routes
 * their clicks to the single BtnClickListener set by the host.
 */
package com.alibaba.wireless.ma.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.wireless.ma.R;

public class ViewfinderTaobaoView extends RelativeLayout implements View.OnClickListener {
    private ImageView mBackBtn;
    private ImageView mLedBtn;
    private ImageView mPhotoBtn;
    private BtnClickListener mBtnClickListener;

    public interface BtnClickListener{
        void onBackBtn();
        void onLedBtn();
        void onLocalPhotoBtn();
    }

    public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true places the buttons inside this view, which is what lets
        // the findViewById calls below locate them.
        mLayoutInflater.inflate(R.layout.viewfinder_taobao, this, true);

        mBackBtn = (ImageView)findViewById(R.id.back_button);
        mLedBtn = (ImageView)findViewById(R.id.led_button);
        mPhotoBtn = (ImageView)findViewById(R.id.local_photo_button);

        mBackBtn.setOnClickListener(this);
        mLedBtn.setOnClickListener(this);
        mPhotoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks that arrive before setBtnClickListener is called, or after it is set to null, are
        // dropped without any effect.
        if(viewId == R.id.led_button){
            if(mBtnClickListener!=null)
            mBtnClickListener.onLedBtn();
        }
        if(viewId == R.id.back_button){
            if(mBtnClickListener!=null)
            mBtnClickListener.onBackBtn();
        }
        if(viewId == R.id.local_photo_button){
            if(mBtnClickListener!=null)
            mBtnClickListener.onLocalPhotoBtn();
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns off all
     * three callbacks.
     */
    public void setBtnClickListener(BtnClickListener btnClickListener){
        mBtnClickListener = btnClickListener;
    }

}
