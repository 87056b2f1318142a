package com.alibaba.wireless.update.model;

import com.alibaba.wireless.update.mtop.MtopAliUpgradeGetUpgradeInfoResponseData;

/**
 * One release to download: version, apk url, MD5 digest, size in bytes and the texts shown.
 */
public class UpdateModel {
    private String version;
    private String title;
    private String changelog;
    private String downloadUrl;
    private String digest;
    private long downloadSize;

    /** Also takes the gray-release answer, which carries the same release fields. */
    public static UpdateModel convertToUpdateModel(MtopAliUpgradeGetUpgradeInfoResponseData data) {
        // A null data throws NullPointerException.
        UpdateModel model = new UpdateModel();
        // The version names the apk file, {version}.apk, in UpdateUtil.
        model.version = data.version;
        model.title = data.title;
        model.changelog = data.changelog;
        model.downloadUrl = data.downloadUrl;
        // The MD5 that isHasTheAPK checks the downloaded file against.
        model.digest = data.md5;
        // In bytes; getUpdateOrSdcardCatch compares it with free space.
        model.downloadSize = data.size;
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDigest() {
        return digest;
    }

    public long getDownloadSize() {
        return downloadSize;
    }
}
