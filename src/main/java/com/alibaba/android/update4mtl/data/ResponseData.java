package com.alibaba.android.update4mtl.data;

/**
 * The update check's answer; updateInfo is there when hasAvailableUpdate.
 */
public class ResponseData {
    public boolean hasAvailableUpdate;
    public UpdateInfo updateInfo;

    /**
     * Fields hold the strings as sent; pri is compared with UpdatePriority.getValue().
     */
    public static class UpdateInfo {
        public String version;
        public String pri;
        public String info;
        public String url;
        public String patchUrl;
        public String md5;
    }
}
