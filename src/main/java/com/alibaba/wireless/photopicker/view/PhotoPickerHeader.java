/*
 * Header bar of the photo pick page, holding two sets of controls: back plus category for send
 * mode, and cancel plus title for normal mode. After onFinishChildInflate caches the views,
 * initUIMode attaches one shared listener and shows only the set for the chosen mode. The category
 * button carries a fold or unfold arrow on its right side, and that arrow is removed when there
 * are no categories.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.widget.view.AlibabaInflateView;

/**
 * view of header in choose page
 *
 */
public class PhotoPickerHeader extends AlibabaInflateView {

	public PhotoPickerHeader(Context context) {
		this(context, null);
	}

	public PhotoPickerHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoPickerHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int onCreateView() {
		return R.layout.ac_photopick_header;
	}
	//get back
	private ImageView btnBackSend;
	//select category
    private TextView btnCategorySend;
    //cancel button in normal mode
    private TextView btnCancelNormal;
    //show title
    private TextView titleNormal;

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		btnBackSend = (ImageView) findViewById(R.id.btn_back_send);
		btnCategorySend = (TextView) findViewById(R.id.btn_category_send);
		btnCancelNormal = (TextView) findViewById(R.id.btn_cancel_normal);
		titleNormal = (TextView) findViewById(R.id.title_normal);
	}
	
	/**
	 * set the views for send mode or normal mode
	 * @param listener
	 * @param ifSend
	 */
	public void initUIMode(OnClickListener listener, boolean ifSend) {
		// Only three views get the listener; the title shows text but takes no clicks.
		btnBackSend.setOnClickListener(listener);
        btnCategorySend.setOnClickListener(listener);
        btnCancelNormal.setOnClickListener(listener);
        
        // With ifSend true the back and category controls show and the cancel button and title
        // hide; with false it is the other way round.
        btnBackSend.setVisibility(ifSend ? View.VISIBLE : View.GONE);
        btnCategorySend.setVisibility(ifSend ? View.VISIBLE : View.GONE);
        btnCancelNormal.setVisibility(ifSend ? View.GONE : View.VISIBLE);
        titleNormal.setVisibility(ifSend ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * show select direction in header
	 * @param ifFold
	 */
	public void showCategoryDrawableFold(boolean ifFold) {
        Drawable nav_up = null;
        if(ifFold) {
            nav_up = getResources().getDrawable(R.drawable.ic_fold);  
        } else {
            nav_up =getResources().getDrawable(R.drawable.ic_unfold);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // here to its minimum size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());   
        btnCategorySend.setCompoundDrawables(null, null, nav_up, null);
    }
    
    /**
     * if there is no category, hide direction sign
     */
	public void showNoCategoryDrawableFold() {
        btnCategorySend.setCompoundDrawables(null, null, null, null);
        // setOnClickListener makes a view clickable again, so this has to come after initUIMode to
        // keep the category button inactive.
        btnCategorySend.setClickable(false);
    }
	
    /**
     * update the category
     * @param info
     */
	public void updateCategory(String info) {
		btnCategorySend.setText(info);
	}

}
