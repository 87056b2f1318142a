/*
 * Holds one marketing plugin's name, code, open flag, description, icon and jump link as public
 * fields of an MTOP data object.
 */
package com.alibaba.wireless.weidian.business.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MarketingPluginModel implements IMTOPDataObject {

    public String name;
    public String code;
    //是否开启
    public boolean isOpen;
    // 描述
    public String desc;
    // 图标
    public String icon;
    //跳转链接
    public String clickJumpUri;
}
