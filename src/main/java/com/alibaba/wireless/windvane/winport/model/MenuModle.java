/*
 * Holds one menu entry as a serializable bean. The entry carries an icon as either a resource id
 * or an icon string, plus a url, a label, a trigger event name, a profile flag and a position
 * index. Values set through the constructors or setters are read back unchanged. The one exception
 * is setUrl, which swaps one exact url for a fixed replacement before storing it. toString prints
 * every field, which is handy when logging a menu list.
 */
package com.alibaba.wireless.windvane.winport.model;

import android.text.TextUtils;

import java.io.Serializable;

public class MenuModle implements Serializable {

    /**
     * Starts at Integer.MIN_VALUE rather than 0, so the no-argument constructor leaves a marker
     * that a caller can test for before treating the value as a resource.
     */
    private int iconRes = Integer.MIN_VALUE;
    private String url;
    private String icon;
    private String label;
    private String triggerevent;
    private boolean isProfileDeal;
    /**
     * Neither constructor sets index, so it stays 0 until setIndex is called.
     */
    private int index;


    public MenuModle() {
    }

    /**
     * Fills every field except index. Passing Integer.MIN_VALUE as iconRes keeps the not-set
     * marker.
     */
    public MenuModle(int iconRes, String url, String icon, String label, String triggerevent, boolean isProfileDeal) {
        this.iconRes = iconRes;
        this.url = url;
        this.icon = icon;
        this.label = label;
        this.triggerevent = triggerevent;
        this.isProfileDeal = isProfileDeal;
    }

    /**
     * 菜单图标资源，未设置时为 Integer.MIN_VALUE
     */
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * 菜单图标URL
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTriggerevent() {
        return triggerevent;
    }

    public void setTriggerevent(String triggerevent) {
        this.triggerevent = triggerevent;
    }

    public boolean isProfileDeal() {
        return isProfileDeal;
    }

    public void setProfileDeal(boolean profileDeal) {
        isProfileDeal = profileDeal;
    }

    public String getUrl() {
        return url;
    }

    /**
     * TextUtils.equals compares by content and accepts null, so a null url is stored as null. Only
     * an exact match of the literal below, query string included, is replaced. Any other spelling
     * of that address passes through unchanged.
     */
    public void setUrl(String url) {
        if (TextUtils.equals("http://wangwang.m.1688.com/index.htm?__am_nav_style__=push", url)) {
            this.url = "http://wangwang.m.1688.com/mainActivity.html";
        } else {
            this.url = url;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "MenuModle{" +
                "index=" + index +
                ", iconRes=" + iconRes +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", label='" + label + '\'' +
                ", triggerevent='" + triggerevent + '\'' +
                ", isProfileDeal=" + isProfileDeal +
                '}';
    }
}
