package com.taobao.android.sso.v2.model;

import java.util.Map;
import java.util.TreeMap;

/** What this app (the slave) sends the other app with an SSO request. */
public class SSOSlaveParam {
    public String appKey;
    public String ssoVersion;
    public long t;
    public String targetUrl;
    public String uuidKey;
    public String sign;

    /** The fields that are signed. */
    public Map<String, String> toMap() {
        // TreeMap keeps keys sorted; sign is left out as it is computed from these.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("appKey", appKey);
        map.put("ssoVersion", ssoVersion);
        // The time goes as its decimal digits: t = 5 gives "5".
        map.put("t", String.valueOf(t));
        map.put("targetUrl", targetUrl);
        map.put("uuidKey", uuidKey);
        return map;
    }
}
