/*
 * Contract through which the login core reads app identity, device identifiers, environment and
 * SSO flags, with setters for the few values that change at runtime.
 */
package com.ali.user.mobile.core.dataprovider;

import android.content.Context;

import com.alipay.mobilelbs.common.service.facade.vo.Location;

public interface IDataProvider {
    String getAppName();

    Context getContext();

    void setContext(Context context);

    String getAppId();

    String getProductId();

    String getDeviceId();

    /**
     * 传递产品版本号
     */
    String getProductVersion();

    void setProductVersion(String productVersion);

    /**
     * 传递客户端应用渠道id
     */
    String getTTID();

    /**
     * 传递客户端应用设备id
     */
    String getTID();

    /**
     * 应用是否单元化部署
     */
    boolean isUnitDeploy();

    /**
     * 获取设备imei号
     */
    String getImei();

    /**
     * 设备imsi号
     */
    String getImsi();

    /**
     * 环境类型 1:daily 2:prepare 3:online
     */
    int getEnvType();

    boolean isAppDebug();

    void setAppDebug(boolean isAppDebug);

    /**
     * 获取预估位置
     */
    Location getLocation();

    /**
     * 判断是否需要单点登录
     */
    boolean needSsoLogin();

    /**
     * 判断sso登录是否走轻应用
     */
    boolean needSsoLoginPage();

    int getSite();

    /**
     * getAppkey and getAuthCode are read together by InsertCookieInit.synCookies as inputs to the
     * safe-cookie signature, so both should be set before cookies are synced.
     */
    String getAppkey();

    void setEnvType(int envType);

    boolean isTaobaoApp();

    void setTaobaoApp(boolean isTaobaoApp);

    String getAuthCode();

}
