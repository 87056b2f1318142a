/*
 * Exposes read-only string values (ttid, app key, apdid, server time, IMSI, IMEI, umid token,
 * device id and atlas) through getters.
 */
package com.taobao.android.sso.v2.model;

public interface ISsoRemoteParam {
    public String getTtid();

    public String getAppKey();

    public String getApdid();

    public String getServerTime();

    public String getImsi();

    public String getImei();

    public String getUmidToken();

    public String getDeviceId();

    public String getAtlas();
}
