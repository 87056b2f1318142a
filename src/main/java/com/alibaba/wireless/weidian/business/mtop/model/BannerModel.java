/*
 * Holds one banner entry's image, title and jump link as a plain MTOP data object.
 */
package com.alibaba.wireless.weidian.business.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BannerModel implements IMTOPDataObject {

    // 图标
    public String image;
    // title
    public String title;
    // 跳转链接
    public String clickJumpUri;
}
