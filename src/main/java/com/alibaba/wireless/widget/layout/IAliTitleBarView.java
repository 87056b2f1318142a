/*
 * Declares what a screen can do with its title bar: title text or image, bar buttons, more-menu
 * entries, background, and custom views. AlibabaTitleBarView implements it; there, each overload
 * that takes a single MenuInfo replaces the whole list with that one item.
 */
package com.alibaba.wireless.widget.layout;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * A screen's title bar: title (text or image), button and "more" menus, background and custom
 * views. Overlays placed under it start below getMeasureHeight().
 */
public interface IAliTitleBarView {
    /**
     * The bar's measured height, with a fallback value before layout in AlibabaTitleBarView.
     */
    int getMeasureHeight();

    void setTitle(CharSequence title);

    void setBarTitlePath(String url);

    void setBarTitleImage(Bitmap bitmap);

    void setBarMenu(ArrayList<MenuInfo> infos);

    void setBarMenu(MenuInfo info);

    void setBarMenuVisibility(MenuInfo info, int visibility);

    void setBarMoreMenu(ArrayList<MenuInfo> infos);

    void setBarMoreMenu(MenuInfo info);

    void setBarBackgroundColor(int color);

    /**
     * In AlibabaTitleBarView, alpha applies only to an existing background, on a 0 to 255 scale.
     */
    void setBarBackgroundAlpha(int alpha);

    void setBarBackgroundImage(int resid);

    void setBarBackgroundImage(Bitmap bitmap);

    void setBarBackgroundImage(String resurl);

    /**
     * In AlibabaTitleBarView, 1 selects white title and icons and any other value selects the
     * default color.
     */
    void setBarUIElementColorStyle(int type);

    void setCenterCustomView(View customview);

    void clearMoreMenu();

    void setAllCustomView(View customview);

    void setReturnBtnBackGround(int resId);

    void setMoreBtnBackGround(int resId);

    void addMoreModel(MenuInfo moreModel);

    void addMoreModelFront(MenuInfo moreModel);

    /**
     * Removes by position in the more-menu list.
     */
    void removeMoreModel(int index);
}
