/*
 * Default implementation of IDataProvider that keeps device, app and environment settings in
 * protected fields. Some fields are set through setters and some by the subclass constructor.
 * Several getters return fixed literals and ignore every field. Because the class and its
 * constructor are not public, code outside this package reaches it through the public subclass
 * DefaultAppProvider.
 */
package com.ali.user.mobile.core.dataprovider;

import android.content.Context;

import com.alipay.mobilelbs.common.service.facade.vo.Location;

/**
 * 
 * 底层传递参数Default实现
 */
class  DataProvider  implements IDataProvider {

    protected Context context;

    protected String  appKey;

    protected String  authCode;

    /**
     * Imei and Imsi have no setter here; they stay null unless a subclass assigns them, as
     * DefaultAppProvider does from the telephony service.
     */
    protected String  Imei;

    protected String  Imsi;

    /**
     * Placeholder literal that getTTID returns until setTTID replaces it.
     */
    protected String ttid = "ttid";

    protected String  productId;

    protected String  productVersion;

    protected String  TID;

    protected boolean isAppDebug = false;

    protected boolean isTaobaoApp = false;

    /**
     * Defaults to 3, the value the interface documents as online; setEnvType can change it.
     */
    protected int     envType = 3;

    protected DataProvider() {

    }

    @Override
    public boolean isTaobaoApp() {
        return isTaobaoApp;
    }

    @Override
    public void setTaobaoApp(boolean isTaobaoApp) {
        this.isTaobaoApp = isTaobaoApp;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    @Override
    public boolean isAppDebug() {
        return isAppDebug;
    }

    @Override
    public void setAppDebug(boolean isAppDebug) {
        this.isAppDebug = isAppDebug;
    }

    @Override
    public String getAppName() {
        return "taobao";
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getAppId() {
        return "TAOBAO";
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getDeviceId() {
        return "deviceIdNotFound";
    }

    @Override
    public String getProductVersion() {
        return "a_3.3.0";
    }

    @Override
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    @Override
    public String getTTID() {
        return ttid;
    }

    @Override
    public String getTID() {
        return TID;
    }

    @Override
    public boolean isUnitDeploy() {
        return false;
    }

    @Override
    public String getImei() {
        return Imei;
    }

    @Override
    public String getImsi() {
        return Imsi;
    }

    @Override
    public int getEnvType() {
        return envType;
    }

    /**
     * This implementation has no location, so callers receive null and must handle it.
     */
    @Override
    public Location getLocation() {
        return null;
    }

    /**
     * Both SSO flags are constants: login is requested, and the page variant is not.
     */
    @Override
    public boolean needSsoLogin() {
        return true;
    }

    @Override
    public boolean needSsoLoginPage() {
        return false;
    }

    @Override
    public int getSite() {
        return 0;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    @Override
    public void setEnvType(int envType) {
        this.envType = envType;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

}
