/*
 * Tab bar whose tabs are inflated item layouts with a downloadable icon, a background and a title,
 * built from the same JSON tab models as TabBarLayout but with icon URLs read under their own
 * keys. Each tab is wrapped in an ImageTabView kept in mImageTabList in index order, so list
 * position equals tab index. A click goes through onResponseTabClick to setCurrentItem, which
 * first lets the base class mark the item views selected and then updates each wrapper. Sticky
 * scroll offsets fed to onComputeStickyOffset fade the icon area and tint the current tab's title
 * until onComputeStickyOffsetEnd resets them.
 */
package com.alibaba.wireless.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageTabBarLayout extends TabBarLayout{
    /**
     * Shared by every tab wrapper: set true only when the current tab's offset reaches desOffset
     * exactly, and read by setSelected to keep the stuck highlight after a selection change.
     */
    private boolean isSticking;
    /**
     * Created by the first addTab and cleared in setTabList, so indices restart at zero with the
     * rebuilt views.
     */
    private List<ImageTabView> mImageTabList;

    public ImageTabBarLayout(Context context) {
        super(context);
    }

    public ImageTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTabNormalIconKey() {
        return "tabIconUrl";
    }

    @Override
    protected String getTabSelectedIconKey() {
        return "tabIconUrl1";
    }

    public void onComputeStickyOffset(int curOffset, int desOffset){
        if(mImageTabList != null) {
            for (ImageTabView tab : mImageTabList) {
                tab.onComputeStickyOffset(curOffset, desOffset);
            }
        }
    }

    public void onComputeStickyOffsetEnd(){
        if(mImageTabList != null) {
            for (ImageTabView tab : mImageTabList) {
                tab.onComputeStickyOffsetEnd();
            }
        }
    }

    @Override
    protected void onResponseTabClick(View view) {
        // The item view carries its index as an Integer tag under the icon id, set in
        // ImageTabView.init, and it is read back through its string form; these item views are not
        // TabView, so the base cast does not apply.
        int newSelected = Integer.valueOf(view.getTag(R.id.v6_image_tab_img).toString());
        setCurrentItem(newSelected);
        if (mOnTabClickCallback != null) {
            mOnTabClickCallback.onTabClick(newSelected);
        }
    }

    @Override
    public void setTabList(List<JSONObject> tabModels) {
        // The base setTabList removes the views but not the wrappers; clearing them first keeps
        // list position i matched to tab i when addTab appends again.
        if(mImageTabList != null){
            mImageTabList.clear();
        }
        super.setTabList(tabModels);
    }

    @Override
    protected void addTab(int index, CharSequence text, int iconResId, String... topIconUrls) {
        // iconResId is not used here; the icon comes only from the URLs, which setTabList passes
        // as a pair of normal and selected.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.v6_image_tab_item, null);
        ImageTabView tabView = new ImageTabView(itemView, index, text, topIconUrls);
        if(mImageTabList == null){
            mImageTabList = new ArrayList<ImageTabView>();
        }
        mImageTabList.add(tabView);
        mTabLayout.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setCurrentItem(int item) {
        // The base call stores the index and marks each item view selected, which also reaches the
        // child icon and drives its state list; it runs first so setSelected below sees the new
        // position.
        super.setCurrentItem(item);
        if(mImageTabList != null) {
            for (int i = 0; i < mImageTabList.size(); i++) {
                mImageTabList.get(i).setSelected(i == item);
            }
        }
    }

    private class ImageTabView{
        private int mIndex;
        private View view;
        private ImageView icon;
        private ImageView background;
        private RelativeLayout imageContianer;
        private TextView title;
        private Drawable normalDrawable;
        private Drawable selectedDrawable;

        public ImageTabView(View itemView, int index, CharSequence strTitle, String... iconUrls) {
            this.view = itemView;
            this.mIndex = index;
            init(strTitle, iconUrls);
        }

        private void init(CharSequence strTitle, String... iconUrls){
            if(this.view == null){
                return;
            }
            // Index tag for onResponseTabClick; the click listener is captured now, so a later
            // resetOnTabClickListener does not reach tabs already built.
            this.view.setTag(R.id.v6_image_tab_img, mIndex);
            this.view.setFocusable(true);
            this.view.setOnClickListener(mTabClickListener);

            this.title = (TextView)this.view.findViewById(R.id.v6_image_tab_text);
            this.imageContianer = (RelativeLayout)this.view.findViewById(R.id.v6_image_tab_img_container);
            this.background = (ImageView)this.view.findViewById(R.id.v6_image_tab_img_bg);
            this.icon = (ImageView)this.view.findViewById(R.id.v6_image_tab_img);
            this.title.setText(strTitle);
            if(iconUrls == null || iconUrls.length == 0){
                return;
            }
            // With a non-empty selected URL both images load and the icon becomes a state list
            // once both arrive; otherwise only the normal image is shown as a fixed drawable.
            if(iconUrls.length == 2 && !TextUtils.isEmpty(iconUrls[1])){
                imageService.asynDownloadImageData(iconUrls[0], new ImageDataListener() {
                    @Override
                    public void onResponse(byte[] data, boolean isImmediate) {
                        Bitmap image = ImageUtil.convertBytesToBitmap(data);
                        if(image != null){
                            normalDrawable = new BitmapDrawable(image);
                            normalDrawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                            // Either download may finish first; setIconDrawable waits until both
                            // drawables exist.
                            setIconDrawable();
                        }
                    }
                });

                imageService.asynDownloadImageData(iconUrls[1], new ImageDataListener() {
                    @Override
                    public void onResponse(byte[] data, boolean isImmediate) {
                        Bitmap image = ImageUtil.convertBytesToBitmap(data);
                        if(image != null){
                            selectedDrawable = new BitmapDrawable(image);
                            selectedDrawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                            setIconDrawable();
                        }
                    }
                });
            }else{
                if(!TextUtils.isEmpty(iconUrls[0])){
                    imageService.asynDownloadImageData(iconUrls[0], new ImageDataListener() {
                        @Override
                        public void onResponse(byte[] data, boolean isImmediate) {
                            Bitmap image = ImageUtil.convertBytesToBitmap(data);
                            if(image != null){
                                normalDrawable = new BitmapDrawable(image);
                                normalDrawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.setImageDrawable(normalDrawable);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        private void setIconDrawable(){
            // Called from both download callbacks; the first to arrive returns here and the second
            // builds the drawable.
            if(normalDrawable == null || selectedDrawable == null){
                return;
            }
            final StateListDrawable stateListDrawable = new StateListDrawable();
            // The negated state id matches when the icon is not selected, so the normal image is
            // the fallback.
            stateListDrawable.addState(new int[]{ -android.R.attr.state_selected }, normalDrawable);
            stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, selectedDrawable);

            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    icon.setImageDrawable(stateListDrawable);
                }
            });
        }

        public void onComputeStickyOffset(int curOffset, int desOffset){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Fades the icon area from opaque to clear over the first half of desOffset, where
                // desOffset/2 is integer division. With desOffset 100 and curOffset 25 the alpha
                // is 1 - 25/50 = 0.5; past the halfway point the last value stays.
                if(curOffset <= desOffset/2){
                    imageContianer.setAlpha(1 - (curOffset * 1.0f / (desOffset/2 * 1.0f)));
                }
            }

            if(mIndex == ImageTabBarLayout.this.getCurrentItemPosition()){
                // Cleared on every step, so only a step that lands exactly on desOffset leaves the
                // bar sticking.
                isSticking = false;
                if(curOffset >= desOffset - Tools.dip2px(10)){
                    // Over the last 10 dp before desOffset the title background goes from clear to
                    // opaque. If 10 dp is 30 px, desOffset 100 and curOffset 85 give round((1 -
                    // 15/30) * 255) = 128, hex 80, and a single hex digit is zero-padded, so the
                    // string is #80FF7300.
                    int alpha = Math.round((1 - ((desOffset - curOffset) * 1.0f/Tools.dip2px(10))) * 255);
                    String alphaHex = Integer.toHexString(alpha);
                    String colorString = "#"+ (alphaHex.length() == 1? "0" : "") + alphaHex +"FF7300";
                    title.setBackgroundColor(Color.parseColor(colorString));
                    title.setTextColor(Color.parseColor("#FFFFFF"));

                    if(curOffset == desOffset){
                        isSticking = true;
                    }
                }else{
                    title.setBackgroundColor(0);
                    title.setTextColor(ImageTabBarLayout.this.getResources().getColorStateList(R.color.v6_image_tab_item_text_color));
                }
            }else{
                title.setBackgroundColor(0);
                title.setTextColor(ImageTabBarLayout.this.getResources().getColorStateList(R.color.v6_image_tab_item_text_color));
            }
        }

        public void onComputeStickyOffsetEnd(){
            isSticking = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                imageContianer.setAlpha(1.0f);
            }

            title.setBackgroundColor(0);
            title.setTextColor(ImageTabBarLayout.this.getResources().getColorStateList(R.color.v6_image_tab_item_text_color));
        }

        public void setSelected(boolean isSelected){
            // Only the background is set directly; the icon's selected state comes from the item
            // view through the base setCurrentItem.
            background.setSelected(isSelected);
            // While the bar is stuck, the newly current tab takes the full highlight at once
            // instead of waiting for the next offset step.
            if(isSticking && mIndex == ImageTabBarLayout.this.getCurrentItemPosition()){
                title.setBackgroundColor(Color.parseColor("#FF7300"));
                title.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                title.setBackgroundColor(0);
                title.setTextColor(ImageTabBarLayout.this.getResources().getColorStateList(R.color.v6_image_tab_item_text_color));
            }

        }
    }
}
