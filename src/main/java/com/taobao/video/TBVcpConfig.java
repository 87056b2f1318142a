package com.taobao.video;

import com.duanqu.qupai.model.QupaiConfig;

/**
 * Settings and the signed-in user of the video cloud clients (one per process).
 */
public class TBVcpConfig {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final TBVcpConfig INSTANCE = new TBVcpConfig();

    private String apiBaseUrl;
    /**
     * Plain fields with no locking: set and read them on one thread, or guard them from outside.
     */
    private String userId;
    private String ecode;
    private String sid;

    public static TBVcpConfig getInstance() {
        return INSTANCE;
    }

    /** The API base the clients were given; the API client sends to the configured gateway. */
    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    /** The upload app key of the current upload environment. */
    public long getVideoAppKey() {
        // Read on each call, so it follows a later change of environment.
        return QupaiConfig.getAppkey();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
