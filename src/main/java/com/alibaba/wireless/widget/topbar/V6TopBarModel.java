package com.alibaba.wireless.widget.topbar;

import java.util.List;

/**
 * What a V6TopBarView shows: title (and its background image), bar background image, the bar's
 * buttons and the "more" menu entries (JSON objects: btnName, iconUrl, clickListener, ...).
 */
public class V6TopBarModel {
    private String title;
    private String titleBackgroud;
    private String topBarBackground;
    /**
     * Raw List types; callers cast the entries themselves.
     */
    private List barBtnList;
    private List moreBtnList;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTitleBackgroud() { return titleBackgroud; }
    public void setTitleBackgroud(String url) { this.titleBackgroud = url; }
    public String getTopBarBackground() { return topBarBackground; }
    public void setTopBarBackground(String url) { this.topBarBackground = url; }
    public List getBarBtnList() { return barBtnList; }
    public void setBarBtnList(List list) { this.barBtnList = list; }
    public List getMoreBtnList() { return moreBtnList; }
    public void setMoreBtnList(List list) { this.moreBtnList = list; }

    /** The position reported for the index-th "more" entry. */
    public int getMoreBtnPosition(int index) {
        // Reports the index unchanged: entry 2 is position 2.
        return index;
    }
}
