/*
 * Inflates the bar's layout into itself and wires the back and more buttons to its own onClick.
 * Bar buttons (mMenus) and more-menu entries (mList) are both built from MenuInfo objects by
 * menuView, and each view is tagged with its MenuInfo so onClick can pass the click on to that
 * item's listener. The more button is visible only while mList has entries, so every change to
 * mList is followed by refreshMoreList. Remote title and background images are downloaded through
 * ImageService, decoded, and applied in a Runnable posted through Handler_.
 */
package com.alibaba.wireless.widget.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;

import java.util.ArrayList;

/**
 * The common title bar: back button, title (text or image), a row of menu buttons and a "more"
 * button that pops up the more-menu entries (mList).
 */
public class AlibabaTitleBarView extends RelativeLayout implements IAliTitleBarView, View.OnClickListener {
    /**
     * The popup is rebuilt from this list each time it opens, so changes show on the next open.
     */
    protected ArrayList<MenuInfo> mList = new ArrayList<MenuInfo>();
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mTitleImage;
    private LinearLayout mCenter;
    private LinearLayout mMenus;
    private ImageView mMore;
    /**
     * Null until the first time the more menu opens; afterwards it holds the last popup shown, so
     * an entry click can close it.
     */
    private PopupWindow mMorePopup;

    public AlibabaTitleBarView(Context context) {
        this(context, null);
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the layout to this view, so each findViewById below must come after it.
        inflate(context, R.layout.alibaba_title_bar_view, this);
        mBack = (ImageView) findViewById(R.id.v5_common_return);
        mTitle = (TextView) findViewById(R.id.v5_common_title);
        mTitleImage = (ImageView) findViewById(R.id.title_bar_image);
        mCenter = (LinearLayout) findViewById(R.id.title_bar_center);
        mMenus = (LinearLayout) findViewById(R.id.title_bar_menus);
        mMore = (ImageView) findViewById(R.id.v5_common_more_btn);
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        // mList is empty at this point, so this hides the more button.
        refreshMoreList();
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            // If the context is not an Activity, the back click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == mMore) {
            showMoreMenu();
        } else if (v.getTag() instanceof MenuInfo) {
            // Closes the popup before running the item's action, whether the click came from the
            // popup or from a bar button.
            if (mMorePopup != null) {
                mMorePopup.dismiss();
            }
            MenuInfo info = (MenuInfo) v.getTag();
            if (info.getClickListener() != null) {
                // The listener receives the item's tag id, not the clicked view.
                info.getClickListener().OnClickListener(info.getTagId());
            }
        }
    }

    private void showMoreMenu() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (MenuInfo info : mList) {
            // Popup entries always pass withName true, so each one shows its name.
            list.addView(menuView(info, true));
        }
        // Sized to wrap the entries, and focusable so it takes input while it is open.
        mMorePopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is what lets a focusable popup close on an outside touch on older
        // platform versions.
        mMorePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Opens below the more button.
        mMorePopup.showAsDropDown(mMore);
    }

    private View menuView(MenuInfo info, boolean withName) {
        View view;
        // A text view is used when names are wanted, or when the item has no icon: resId of zero
        // or less, no bitmap, and an empty resUrl. For example, a bar item with resId 0, a null
        // bitmap and an empty URL still shows its name.
        if (withName || (info.getResId() <= 0 && info.getBitmap() == null && TextUtils.isEmpty(info.getResUrl()))) {
            TextView text = new TextView(getContext());
            text.setText(info.getMenuName());
            text.setTextColor(mTitle.getCurrentTextColor());
            // Math.max turns a negative resId into 0, which means no left icon, so resId -1 leaves
            // the text without a drawable.
            text.setCompoundDrawablesWithIntrinsicBounds(Math.max(info.getResId(), 0), 0, 0, 0);
            view = text;
        } else {
            ImageView image = new ImageView(getContext());
            // Icon sources are tried in order: resource id, then bitmap, then URL.
            if (info.getResId() > 0) {
                image.setImageResource(info.getResId());
            } else if (info.getBitmap() != null) {
                image.setImageBitmap(info.getBitmap());
            } else {
                ServiceManager.get(ImageService.class).bindImage(image, info.getResUrl());
            }
            view = image;
        }
        int pad = DisplayUtil.dipToPixel(10);
        view.setPadding(pad, pad, pad, pad);
        // The tag is how onClick finds the item and how setBarMenuVisibility matches a view to its
        // MenuInfo.
        view.setTag(info);
        view.setOnClickListener(this);
        return view;
    }

    protected boolean isMenusExits(ArrayList<MenuInfo> infos) {
        // True only for a non-null, non-empty list.
        return infos != null && infos.size() != 0;
    }

    protected void refreshMoreList() {
        mMore.setVisibility(isMenusExits(mList) ? VISIBLE : GONE);
    }

    @Override
    public int getMeasureHeight() {
        // Before the first measure pass getMeasuredHeight is 0, so 48dp is returned instead.
        return getMeasuredHeight() > 0 ? getMeasuredHeight() : DisplayUtil.dipToPixel(48);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // Showing the text title hides the image title; whichever of setTitle and setBarTitleImage
        // runs last decides which one is seen.
        mTitle.setVisibility(VISIBLE);
        mTitleImage.setVisibility(GONE);
    }

    /** 1: a text title, the only kind this bar has besides the image one (setBarTitleImage). */
    public void setTitleType(int type) {
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    @Override
    public void setBarTitlePath(String url) {
        // The success flag is not read; only a bitmap that decodes updates the title, so a failed
        // download or decode leaves the title as it was.
        ServiceManager.get(ImageService.class).asynDownloadImageData(url, new ImageDataListener() {
            @Override
            public void onResponse(byte[] data, boolean success) {
                final Bitmap bitmap = ImageUtil.convertBytesToBitmap(data);
                if (bitmap != null) {
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            setBarTitleImage(bitmap);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setBarTitleImage(Bitmap bitmap) {
        mTitleImage.setImageBitmap(bitmap);
        mTitleImage.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
    }

    @Override
    public void setBarMenu(ArrayList<MenuInfo> infos) {
        // Replaces every bar button; passing null clears them all.
        mMenus.removeAllViews();
        if (infos != null) {
            for (MenuInfo info : infos) {
                mMenus.addView(menuView(info, false));
            }
        }
    }

    @Override
    public void setBarMenu(MenuInfo info) {
        // Replaces all existing bar buttons with this single one rather than adding it.
        ArrayList<MenuInfo> infos = new ArrayList<MenuInfo>();
        infos.add(info);
        setBarMenu(infos);
    }

    @Override
    public void setBarMenuVisibility(MenuInfo info, int visibility) {
        for (int i = 0; i < mMenus.getChildCount(); i++) {
            // Compares by reference, so the caller must pass the same MenuInfo instance it gave to
            // setBarMenu; an equal copy matches nothing. Popup entries are not children of mMenus
            // and are never affected.
            if (mMenus.getChildAt(i).getTag() == info) {
                mMenus.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuInfo> infos) {
        // Copies the entries into mList instead of keeping the caller's list; null leaves the more
        // menu empty and hides the button.
        mList.clear();
        if (infos != null) {
            mList.addAll(infos);
        }
        refreshMoreList();
    }

    @Override
    public void setBarMoreMenu(MenuInfo info) {
        // Replaces the whole more menu with this one entry.
        ArrayList<MenuInfo> infos = new ArrayList<MenuInfo>();
        infos.add(info);
        setBarMoreMenu(infos);
    }

    @Override
    public void setBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setBarBackgroundAlpha(int alpha) {
        // mutate keeps the alpha change from reaching other views that share the same drawable;
        // without a background, nothing happens. Alpha runs from 0 to 255.
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(alpha);
        }
    }

    @Override
    public void setBarBackgroundImage(int resid) {
        setBackgroundResource(resid);
    }

    @Override
    public void setBarBackgroundImage(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setBarBackgroundImage(String resurl) {
        // Same download, decode and post path as setBarTitlePath; a bitmap that fails to decode
        // leaves the background unchanged.
        ServiceManager.get(ImageService.class).asynDownloadImageData(resurl, new ImageDataListener() {
            @Override
            public void onResponse(byte[] data, boolean success) {
                final Bitmap bitmap = ImageUtil.convertBytesToBitmap(data);
                if (bitmap != null) {
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            setBarBackgroundImage(bitmap);
                        }
                    });
                }
            }
        });
    }

    /** 1: white title and buttons (on a dark bar); otherwise dark ones. */
    @Override
    public void setBarUIElementColorStyle(int type) {
        // Any type other than 1 uses the title_bar_text color resource; the back and more icons
        // are tinted with a color filter.
        int color = type == 1 ? Color.WHITE : getResources().getColor(R.color.title_bar_text);
        mTitle.setTextColor(color);
        mBack.setColorFilter(color);
        mMore.setColorFilter(color);
    }

    @Override
    public void setCenterCustomView(View customview) {
        // The previous center content is removed first, so only customview remains.
        mCenter.removeAllViews();
        mCenter.addView(customview);
    }

    @Override
    public void clearMoreMenu() {
        mList.clear();
        refreshMoreList();
    }

    @Override
    public void setAllCustomView(View customview) {
        // Removes every child, including the back, title, menu and more views, so only customview
        // is left showing.
        removeAllViews();
        addView(customview);
    }

    @Override
    public void setReturnBtnBackGround(int resId) {
        mBack.setImageResource(resId);
    }

    @Override
    public void setMoreBtnBackGround(int resId) {
        mMore.setImageResource(resId);
    }

    @Override
    public void addMoreModel(MenuInfo moreModel) {
        mList.add(moreModel);
        refreshMoreList();
    }

    @Override
    public void addMoreModelFront(MenuInfo moreModel) {
        // Inserts the entry at the top of the popup.
        mList.add(0, moreModel);
        refreshMoreList();
    }

    @Override
    public void removeMoreModel(int index) {
        // ArrayList.remove(int) removes by position and throws IndexOutOfBoundsException when the
        // index is out of range.
        mList.remove(index);
        refreshMoreList();
    }

    public void setMoreBtnVisibility(int visibility) {
        // Bypasses refreshMoreList, so the next change to mList sets the button's visibility again
        // from whether the list has entries.
        mMore.setVisibility(visibility);
    }
}
