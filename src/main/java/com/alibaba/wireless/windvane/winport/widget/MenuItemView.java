/*
 * Builds one row of the popup menu: a white horizontal bar with an 18 dp icon followed by a 16 sp
 * label. Every constructor builds the children, so a fresh instance is ready to use. MenuView then
 * calls setMenuRelativeDatas to fill the icon and label from a MenuModle and to wire the click
 * back to that popup and its listener.
 */
package com.alibaba.wireless.windvane.winport.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.windvane.winport.extra.ConvertHelper;
import com.alibaba.wireless.windvane.winport.model.MenuModle;

public class MenuItemView extends LinearLayout {

    private TextView mLable;
    private AlibabaImageView mIcon;

    public MenuItemView(Context context) {
        super(context);
        initViews(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        removeAllViews();
        setBackgroundColor(Color.WHITE);
        // Full width and 51 dp tall; MenuView sizes the whole popup as 51 dp times the entry
        // count, so both values must change together.
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,ConvertHelper.dpToPx(context,51));
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(linearLayoutParams);

        // Icon is a fixed 18 by 18 dp square, inset 14 dp from the left edge and centred
        // vertically.
        linearLayoutParams =
                new LinearLayout.LayoutParams(ConvertHelper.dpToPx(context,18),ConvertHelper.dpToPx(context,18));
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams.setMargins(ConvertHelper.dpToPx(context,14),0,0,0);
        mIcon = new AlibabaImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIcon, linearLayoutParams);

        linearLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Label sits 10 dp after the icon, sized to its text and drawn in dark grey.
        linearLayoutParams.setMargins(ConvertHelper.dpToPx(context,10),0,0,0);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mLable = new TextView(context);
        mLable.setTextColor(0xff333333);
        mLable.setTextSize(16);
        addView(mLable, linearLayoutParams);
    }

    /**
     * Throws on a null model. The icon source is chosen by the rule that Integer.MIN_VALUE means
     * no resource: a URL is used only when no resource is set, and a resource only when the URL is
     * empty. If both are set, or neither is, the icon is left blank.
     */
    public void setMenuRelativeDatas(final MenuModle menuModle, final MenuView menuView) {
        if(menuModle == null)
            throw new NullPointerException("menuModle is null");
        mLable.setText(menuModle.getLabel());
        if(menuModle.getIconRes()==Integer.MIN_VALUE && !TextUtils.isEmpty(menuModle.getIcon())){
            // If no ImageService is registered, the remote icon is skipped and the row shows only
            // its label.
            ImageService imageService = ServiceManager.get(ImageService.class);
            if(imageService!=null){
                imageService.bindImage(mIcon,menuModle.getIcon());
            }
        }else if(menuModle.getIconRes()!=Integer.MIN_VALUE && TextUtils.isEmpty(menuModle.getIcon())){
            mIcon.setImageResource(menuModle.getIconRes());
        }
        // On click the popup is dismissed first, then the listener gets this row's model; with a
        // null menuView the click does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuView!=null){
                    menuView.dismiss();
                    if(menuView.getMenuItemClick()!=null){
                        menuView.getMenuItemClick().OnMenuItemClick(menuModle);
                    }
                }
            }
        });
    }
}
