/*
 * Footer bar for the photo pick page. The layout comes from onCreateView, and onFinishChildInflate
 * caches its child views in fields. The caller then sets the footer up once with initUIMode and
 * changes texts and states through the update methods. Each of these methods uses the cached
 * fields, so they only work after inflation has finished.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.widget.view.AlibabaInflateView;

/**
 * view of footer in choose page
 *
 */
public class PhotoPickerFooter extends AlibabaInflateView {

	/**
	 * Passes null attributes and style 0 down to the three-argument constructor.
	 */
	public PhotoPickerFooter(Context context) {
		this(context, null);
	}

	public PhotoPickerFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoPickerFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The layout id handed to the base view; every id looked up below must exist in it.
	 */
	@Override
	protected int onCreateView() {
		return R.layout.ac_photopick_footer;
	}
	//box
	private ImageView btnSelect;
	//click to send image
	private TextView btnCommit;
	//click to see big image
    private TextView btnPreview;
    
    //indicator text
    private TextView txtIndicator;
    
    //save button
    private ImageButton btnSave;
    
    //layout containing the select box
    private LinearLayout selectLayout;
    
    //normal footer layout
    private LinearLayout layoutNormalType;
    
    //save footer layout
    private RelativeLayout layoutSaveType;
    
	/**
	 * The fields stay null until this runs, and initUIMode and the update methods read them
	 * without null checks.
	 */
	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		btnSelect = (ImageView) findViewById(R.id.btn_select);
		btnCommit = (TextView) findViewById(R.id.btn_commit);
		btnPreview = (TextView) findViewById(R.id.btn_preview);
		txtIndicator = (TextView) findViewById(R.id.pager_selected_save);
		
		btnSave = (ImageButton) findViewById(R.id.btn_save_preview);
		selectLayout = (LinearLayout) findViewById(R.id.select_layout_preview);
		layoutNormalType = (LinearLayout) findViewById(R.id.layout_preview_normal_footer);
		layoutSaveType = (RelativeLayout) findViewById(R.id.layout_preview_save_footer);
	}
	
	public void initUIMode(OnClickListener listener, boolean ifPreview) {
		// Passing -1 skips the preview-mode step, because the overload below only calls
		// handlewPreviewMode for values above -1.
		initUIMode(listener, ifPreview, -1);
	}
	
	public void initUIMode(OnClickListener listener, boolean ifPreview, int previewMode) {
		// One listener gets the clicks of all five views, so it has to tell them apart by view id.
		selectLayout.setOnClickListener(listener);
		btnSelect.setOnClickListener(listener);
        btnCommit.setOnClickListener(listener);
        btnPreview.setOnClickListener(listener);
        btnSave.setOnClickListener(listener);
        
        // The preview button and the select box never show together: ifPreview true hides the
        // preview button and shows the select box.
        btnPreview.setVisibility(ifPreview ? View.GONE : View.VISIBLE);
        selectLayout.setVisibility(ifPreview ? View.VISIBLE : View.GONE);
        
        // For example, ifPreview true with previewMode 3 hides the commit button, while ifPreview
        // false ignores previewMode.
        if (ifPreview && previewMode > -1) {
        	handlewPreviewMode(previewMode);
        }
	}
	
	public void handlewPreviewMode(int previewMode) {
		
		// Modes other than 0, 2, 3, 4 and 5 change nothing. Nothing here brings back a view hidden
		// by an earlier call.
		switch (previewMode) {
		case 0:
			btnCommit.setText("发送图片");
			break;
			//show the save footer
		case 2:
		case 5:
			// Modes 2 and 5 swap the whole normal footer for the save footer.
			layoutNormalType.setVisibility(View.GONE);
	        layoutSaveType.setVisibility(View.VISIBLE);
			break;
		case 3:
			btnCommit.setVisibility(View.GONE);
			break;
			//only show
		case 4:
			// Mode 4 hides the select box that initUIMode has just shown and relabels the commit
			// button.
			selectLayout.setVisibility(View.GONE);
			btnCommit.setText("查看详情");
			break;
		default:
			break;
		}
	}	
	
	/**
	 * update the text of the commit button.
	 * @param info
	 */
	public void updateCommitInfo(String info ) {
		btnCommit.setText(info);
	}
	
	public void updateIndicator(String info) {
		txtIndicator.setText(info);
	}
	
	public void enablePreview(boolean enable) {
		btnPreview.setEnabled(enable);
	}
	
	/**
	 * Gives the caller the select box itself so it can set its image directly.
	 */
	public ImageView getCheckBox() {
		return btnSelect;
	}

}
