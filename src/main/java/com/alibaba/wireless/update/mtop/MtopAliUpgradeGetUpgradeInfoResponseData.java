package com.alibaba.wireless.update.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The newest release: version name, apk url, its MD5 and size in bytes, and the texts shown.
 */
public class MtopAliUpgradeGetUpgradeInfoResponseData implements IMTOPDataObject {
    public String version;
    public String title;
    public String changelog;
    public String downloadUrl;
    public String md5;
    /**
     * This is a long, so sizes past 2 GB fit, and it stays 0 when never set.
     */
    public long size;

    public String getVersion() {
        return version;
    }
}
