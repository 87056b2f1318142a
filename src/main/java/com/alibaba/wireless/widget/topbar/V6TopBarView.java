/*
 * Builds a top bar from a V6TopBarModel. It has a title, background images loaded asynchronously,
 * a row of inline icon buttons, a back button that finishes the hosting Activity, and a more
 * button that opens a dropdown menu. setTopBarModel must be called before the bar shows content,
 * since it stores both button lists, replacing null with empty lists, and then builds the views in
 * initView. Inline and menu button clicks both record an index in position and go through
 * executeOnClickEvent. The menu is rebuilt on each open and plays slide and fade animations, with
 * the real dismissal held back 300 ms so the exit animation can run.
 */
package com.alibaba.wireless.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;
import com.alibaba.wireless.widget.layout.LinearLayoutListView;

import java.util.Collections;
import java.util.List;

/**
 * Top bar with a back button, a title, inline buttons and a "more" popup menu.
 */
public class V6TopBarView extends RelativeLayout implements View.OnClickListener{
    private LayoutInflater layoutInflater;
    private ImageView mBtnBack;
    private ImageView mBtnMore;
    private View mBtnBackArea;
    private View mBtnMoreArea;
    private View mPopupArrowIcon;
    private View root;
    private View topBarSplitLine;
    /**
     * Raw lists of JSONObject entries, read through getString("iconUrl"), getString("btnName") and
     * get("clickListener"); neither is null after setTopBarModel.
     */
    private List moreBtnList;
    private List barBtnList;
    private LinearLayout mPopContentLayout;
    private TextView mTitleTextView;

    /**
     * Index of the last clicked button, returned by getSelectedBtnIndex: the adapter index for
     * inline buttons, the model's mapped position for menu items.
     */
    private int position;
    private Animation linearAnimationIn;
    private Animation linearAnimationOut;
    private View transparentView;
    /**
     * Fetched once at construction and shared by every image download and bind in this view.
     */
    private ImageService imageService = ServiceManager.get(ImageService.class);
    private Context mContext;

    /**
     * Wrapper built by setOnClickListener; while null, buttons without their own listener do
     * nothing on click.
     */
    private View.OnClickListener onClickListener;//自定义点击事件

    /**
     * Runs inside the wrapper before the custom listener, after position has already been updated.
     */
    private View.OnClickListener onOneOfMoreBtnClick;//获取被选中的更多按钮索引时使用

    private V6TopBarModel topBarModel;

    public V6TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        // Inflating with this view as root attaches the layout here, so findViewById on this view
        // finds the inflated children.
        root = layoutInflater.inflate(R.layout.v6_top_bar_view, this);
        topBarSplitLine = root.findViewById(R.id.top_bar_split_line);
        mBtnBack = (ImageView) findViewById(R.id.v5_common_return);
        mBtnBackArea = findViewById(R.id.v5_common_return_click_area);
        mBtnMore = (ImageView) findViewById(R.id.v5_common_more_btn);
        mBtnMoreArea = findViewById(R.id.v5_common_more_btn_click_area);
        mPopupArrowIcon = findViewById(R.id.popup_arrow_icon);
        // Each icon and its click area both route to onClick, which handles every pair the same
        // way.
        mBtnBack.setOnClickListener(this);
        mBtnBackArea.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnMoreArea.setOnClickListener(this);
        // Loaded once and reused for every popup open and close.
        linearAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_from_top);
        linearAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_from_bottom);

    }

    /**
     * 设置自定义的点击事件
     *
     * @param onClickListener 点击事件回调
     */
    @Override
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        // The wrapper is not registered on this view itself; only executeOnClickEvent calls it,
        // running onOneOfMoreBtnClick first when that is set.
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOneOfMoreBtnClick != null)
                    onOneOfMoreBtnClick.onClick(v);
                // The listener passed in must be non-null, because the wrapper calls it without a
                // check.
                onClickListener.onClick(v);
            }
        };
    }

    /**
     * 收集从哪一个View触发的方法，托管思路
     */
    public int getSelectedBtnIndex() {
        return position;
    }

    public void setOnOneOfMoreBtnClick(View.OnClickListener onOneOfMoreBtnClick) {
        this.onOneOfMoreBtnClick = onOneOfMoreBtnClick;
    }

    public void setTopBarModel(V6TopBarModel topBarModel) {
        this.topBarModel = topBarModel;
        // Null lists become empty lists, so the adapter and menu loops can size and iterate them
        // without checks.
        moreBtnList = topBarModel.getMoreBtnList();
        if( moreBtnList == null) {
            moreBtnList = Collections.emptyList();
        }
        barBtnList = topBarModel.getBarBtnList();
        if(barBtnList == null){
            barBtnList = Collections.emptyList();
        }
        // initView reads topBarModel directly, so the model has to be stored before views are
        // built.
        initView();
    }

    public View getRoot() {
        // Returns the inner top_bar_base view rather than the inflated root.
        return root.findViewById(R.id.top_bar_base);
    }

    public void initView() {
        if(topBarModel.getTopBarBackground() != null){
            // The decoded background is applied in a Runnable posted through Handler_, not inside
            // the download callback.
            imageService.asynDownloadImageData(topBarModel.getTopBarBackground(), new ImageDataListener() {
                @Override
                public void onResponse(byte[] response, boolean isImmediate) {
                    // Bytes that do not decode leave the current background unchanged.
                    Bitmap image = ImageUtil.convertBytesToBitmap(response);
                    if(image != null){
                        final Drawable drawable = new BitmapDrawable(image);
                        drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                root.findViewById(R.id.top_bar_root).setBackgroundDrawable(drawable);
                            }
                        });
                    }
                }
            });
        }
        mTitleTextView = (TextView) findViewById(R.id.v5_common_title);
        mTitleTextView.setText(topBarModel.getTitle());
        // A title background URL gets the same asynchronous decode-and-post handling as the bar
        // background.
        if(topBarModel.getTitleBackgroud() != null){
            imageService.asynDownloadImageData(topBarModel.getTitleBackgroud(), new ImageDataListener() {
                @Override
                public void onResponse(byte[] response, boolean isImmediate) {
                    Bitmap image = ImageUtil.convertBytesToBitmap(response);
                    if(image != null){
                        final Drawable drawable = new BitmapDrawable(image);
                        drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                mTitleTextView.setBackgroundDrawable(drawable);
                            }
                        });
                    }
                }
            });
        } else {
            mTitleTextView.setText(topBarModel.getTitle());
        }
        LinearLayoutListView mBarBtnList = (LinearLayoutListView) findViewById(R.id.bar_btn_list);
        // The inline button strip is hidden entirely when the model has no bar buttons.
        if (barBtnList.size() > 0) {
            mBarBtnList.setVisibility(View.VISIBLE);
        } else {
            mBarBtnList.setVisibility(View.GONE);
        }
        mBarBtnList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return barBtnList.size();
            }

            @Override
            public Object getItem(int position) {
                return barBtnList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each item is inflated fresh, without using convertView, and its icon is forced
                // to 18x18 dp.
                final JSONObject model = (JSONObject)barBtnList.get(position);
                View item = LayoutInflater.from(mContext).inflate(R.layout.v6_top_bar_item, null);
                RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(Tools.dip2px(18), Tools.dip2px(18));
                ImageView imageView = (ImageView) item.findViewById(R.id.v5_top_bar_item_icon);
                imageView.setLayoutParams(ivParams);
                // Icons are bound only when the JSON has a non-empty iconUrl.
                if(!TextUtils.isEmpty(model.getString("iconUrl"))){
                    imageService.bindImage(imageView, model.getString("iconUrl"));
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the adapter index before dispatch, so listeners that read
                        // getSelectedBtnIndex see this button.
                        V6TopBarView.this.position = position;
                        executeOnClickEvent(v, model);
                    }
                });
                return item;
            }
        });
        mBarBtnList.bindLinearLayout(0);
    }

    /**
     * Hides the whole click area, not just the icon, so the touch target disappears too.
     */
    public void showMoreBtn(boolean showMoreBtn) {
        if (showMoreBtn) {
            mBtnMoreArea.setVisibility(View.VISIBLE);
        } else {
            mBtnMoreArea.setVisibility(View.GONE);
        }
    }

    /**
     * A new content view and popup are created on every open, so items match the current
     * moreBtnList. mPopContentLayout and transparentView are overwritten each time and then used
     * by the dismiss animation.
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.v6_top_bar_more_layout, null);
        // Focusable popup spanning the full width, so it receives touches and key presses while
        // shown.
        final MyPopupWidow popupWindow = new MyPopupWidow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(1);
        mPopContentLayout = (LinearLayout) contentView.findViewById(R.id.v6_pop_content);
        int index = 0;
        for(Object item : moreBtnList){
            final JSONObject model = (JSONObject)item;
            LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout textPictureLinearLayout =
                    new LinearLayout(mContext);
            textPictureLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            textPictureLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
            textPictureLinearLayout.setLayoutParams(pLayoutParams);
            // Padding and divider margins are raw pixels, unlike the dp-converted icon size and
            // text margin.
            textPictureLinearLayout.setPadding(80, 34, 0, 34);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(Tools.dip2px(18), Tools.dip2px(18));
            ImageView iconView = new AlibabaImageView(mContext);
            iconView.setLayoutParams(ivParams);
            if(!TextUtils.isEmpty(model.getString("iconUrl"))){
                imageService.bindImage(iconView, model.getString("iconUrl"));
            }
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.leftMargin = Tools.dip2px(10);
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(tvParams);
            tv.setText(model.getString("btnName"));
            tv.setTextColor(0xff333333);
            tv.setTextSize(16);
            // Captures the loop index for the click handler; the model maps it to the value
            // getSelectedBtnIndex reports.
            final int selectIndex = index;
            // Only the text is clickable, not the icon or the row padding.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    V6TopBarView.this.position = V6TopBarView.this.topBarModel.getMoreBtnPosition(selectIndex);
                    executeOnClickEvent(v, model);
                }
            });
            textPictureLinearLayout.addView(iconView);
            textPictureLinearLayout.addView(tv);
            // One-pixel divider added after every row, including the last.
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            mLayoutParams.setMargins(36, 0, 36, 0);
            View lineView = new View(mContext);
            lineView.setBackgroundColor(0xffe5e5e5);
            lineView.setLayoutParams(mLayoutParams);
            mPopContentLayout.addView(textPictureLinearLayout);
            mPopContentLayout.addView(lineView);
            index++;
        }
        mPopupArrowIcon.setVisibility(View.VISIBLE);
        transparentView = contentView.findViewById(R.id.v5_favorite_transparent_view);
        // Tapping the dimmed area closes the popup through the overridden dismiss, so the exit
        // animations run.
        transparentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Runs the exit animations before the delayed real dismissal in MyPopupWidow.
        popupWindow.setBeforeDismissEvent(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupWindowWithAnimation();
            }
        });
        // A non-null background drawable lets the popup close on outside touches and back presses
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopContentLayout.startAnimation(linearAnimationIn);
        // The fade-in of the dimmed area runs only on API 11 and above; below that,
        // transparentView is not made visible here.
        if(Build.VERSION.SDK_INT >= 11){
            Animation transAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_alpha);
            transAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible as the fade starts, so the fade itself is seen.
                    transparentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            transparentView.startAnimation(transAnimation);
        }

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Hides the arrow at once, then plays the slide-out and fade-out; transparentView is hidden
     * only when the fade ends.
     */
    private void dismissPopupWindowWithAnimation() {
        mPopupArrowIcon.setVisibility(View.GONE);
        mPopContentLayout.startAnimation(linearAnimationOut);
        Animation transAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_alpha);
        transparentView.startAnimation(transAnimation);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                transparentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon and its click area both finish the host, so the context must be an
        // Activity or the cast throws.
        if(v.getId() == R.id.v5_common_return_click_area){
            Activity activity = (Activity)mContext;
            activity.finish();
        }else if (v.getId() == R.id.v5_common_return) {
            Activity activity = (Activity)mContext;
            activity.finish();
        } else if (v.getId() == R.id.v5_common_more_btn) {
            // 触发弹出菜单事件
            showPopupWindow(topBarSplitLine);
        }  else if(v.getId() == R.id.v5_common_more_btn_click_area){
            showPopupWindow(topBarSplitLine);
        }
    }

    /**
     * A listener stored in the button's JSON takes precedence, and the wrapper runs only when none
     * is stored; the stored value must be a View.OnClickListener or the cast throws.
     */
    private void executeOnClickEvent(View v, JSONObject model) {
        View.OnClickListener customClickListener = (View.OnClickListener)model.get("clickListener");
        if(customClickListener != null){
            customClickListener.onClick(v);
        } else if(onClickListener != null){
            onClickListener.onClick(v);
        }
    }

    /**
     * PopupWindow whose dismiss runs a hook first and performs the real dismissal 300 ms later,
     * leaving time for the exit animations.
     */
    class MyPopupWidow extends PopupWindow {
        PopupWindow.OnDismissListener listener;

        public MyPopupWidow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        /**
         * Must be set before dismiss is called, because dismiss invokes the listener without a
         * null check.
         */
        public void setBeforeDismissEvent(PopupWindow.OnDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void dismiss() {
            // The hook runs at once; the real dismissal is posted through Handler_ to run 300 ms
            // later.
            listener.onDismiss();
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyPopupWidow.super.dismiss();
                }
            }, 300);
        }
    }

}
