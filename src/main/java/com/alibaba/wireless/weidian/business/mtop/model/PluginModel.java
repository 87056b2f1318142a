/*
 * Holds one business plugin entry, with flags for the kinds of seller allowed to use it and
 * separate enabled and disabled icons.
 */
package com.alibaba.wireless.weidian.business.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PluginModel implements IMTOPDataObject {

    public String name;
    public String code;
    //描述
    public String desc;
    /**
     * Like every boolean field here, each allow flag is false until something assigns it.
     */
    public boolean allowAuthSeller;
    public boolean allowCloudMarketer;
    public String enableUseIcon;
    public String disableUseIcon;
    public String clickJumpUri;
    public boolean allowShopSeller;
    //用户是否启用
    public boolean userEnableUse;
}
