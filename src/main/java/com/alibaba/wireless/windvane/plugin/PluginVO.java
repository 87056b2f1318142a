/*
 * A plain bean with one private field and one getter/setter pair per property. JSON code such as
 * PluginDBMgr's fastjson calls can read and write it whole. PluginDBMgr stores lists of these in a
 * file, finds entries by key and filters them by client version.
 */
package com.alibaba.wireless.windvane.plugin;

/**
 * One wing plugin of the "AndroidPluginList" config, with what the client keeps of it: status
 * (0 to download, 1 to update, 3 web page), the version before an update, its size and icon, when
 * it was last used. The client versions it is for run from minClientVer to maxClientVer (either
 * may be empty).
 */
public class PluginVO {
    /**
     * Identity used by PluginDBMgr.getPlugin to match stored and configured entries. It is
     * compared with TextUtils.equals, so two null keys also match.
     */
    private String key;
    private String name;
    /**
     * Dot-separated version string that PluginDBMgr.compareVer compares part by part as integers.
     * A part that is not a number counts as 0, and a missing part also counts as 0, so 1.2 and
     * 1.2.0 are equal.
     */
    private String ver;
    private String type;
    private String homeUrl;
    private String icon;
    private String iconData;
    /**
     * An empty or null bound means no limit in PluginDBMgr.matchClientVer. Both bounds are
     * inclusive: with min 5.2 and max 6.0, the client versions 5.2 and 6.0 both match, while 6.0.1
     * does not.
     */
    private String minClientVer;
    private String maxClientVer;
    private boolean needLogin;
    private int releaseStrategy;
    private int status;
    private int previousStatus;
    private String previousVer;
    private long size;
    private long latestUseDate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconData() {
        return iconData;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }

    public String getMinClientVer() {
        return minClientVer;
    }

    public void setMinClientVer(String minClientVer) {
        this.minClientVer = minClientVer;
    }

    public String getMaxClientVer() {
        return maxClientVer;
    }

    public void setMaxClientVer(String maxClientVer) {
        this.maxClientVer = maxClientVer;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int getReleaseStrategy() {
        return releaseStrategy;
    }

    public void setReleaseStrategy(int releaseStrategy) {
        this.releaseStrategy = releaseStrategy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPreviousStatus() {
        return previousStatus;
    }

    public void setPreviousStatus(int previousStatus) {
        this.previousStatus = previousStatus;
    }

    public String getPreviousVer() {
        return previousVer;
    }

    public void setPreviousVer(String previousVer) {
        this.previousVer = previousVer;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLatestUseDate() {
        return latestUseDate;
    }

    public void setLatestUseDate(long latestUseDate) {
        this.latestUseDate = latestUseDate;
    }
}
