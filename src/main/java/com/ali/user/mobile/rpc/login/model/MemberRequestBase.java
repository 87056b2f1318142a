package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

/** The app and device a member request comes from. */
public class MemberRequestBase {
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
    /**
     * site and t are primitives, so when unset they go as 0.
     */
    public int site;
    public long t;
    public Map<String, String> ext;
}
