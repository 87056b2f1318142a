/*
 * Holds one menu entry's data for a title bar to read back through getters. Only the tag, resource
 * id, name and listener are set by the constructors. The name, URL, logotype and listener can be
 * changed later. The listener's callback takes an int tag.
 */
package com.alibaba.wireless.widget.layout;

import android.graphics.Bitmap;

/**
 * One entry of a title bar's buttons or "more" menu: name, icon (resource, bitmap or URL), tag,
 * red point counts and click listener.
 */
public class MenuInfo {
    private int tagId;
    private int resId;
    private Bitmap bitmap;
    private String resUrl;
    private String menuName;
    private int logotype;
    private int redPointNum;
    private int noRedPointNum;
    private MenuClickListener clickListener;

    public interface MenuClickListener {
        void OnClickListener(int tag);
    }

    public MenuInfo() {
    }

    /**
     * Takes the same values as the other constructor with the name first and delegates to it.
     * Either way, the URL, bitmap, logotype and red point counts stay at null or zero.
     */
    public MenuInfo(String menuName, int resId, int tagId, MenuClickListener listener) {
        this(tagId, resId, menuName, listener);
    }

    public MenuInfo(int tagId, int resId, String menuName, MenuClickListener listener) {
        this.tagId = tagId;
        this.resId = resId;
        this.menuName = menuName;
        this.clickListener = listener;
    }

    public int getTagId() { return tagId; }
    public void setTagId(int tagId) { this.tagId = tagId; }
    public int getResId() { return resId; }
    public Bitmap getBitmap() { return bitmap; }
    public String getResUrl() { return resUrl; }
    public void setResUrl(String resUrl) { this.resUrl = resUrl; }
    public String getMenuName() { return menuName; }
    public void setMenuName(String menuName) { this.menuName = menuName; }
    public int getLogotype() { return logotype; }
    public void setLogotype(int logotype) { this.logotype = logotype; }
    public int getRedPointNum() { return redPointNum; }
    public int getNoRedPointNum() { return noRedPointNum; }
    public MenuClickListener getClickListener() { return clickListener; }
    public void setClickListener(MenuClickListener clickListener) { this.clickListener = clickListener; }
}
