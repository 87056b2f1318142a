/*
 * Payload with two public lists, plugins and banners, left null unless the response fills them.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import com.alibaba.wireless.weidian.business.mtop.model.BannerModel;
import com.alibaba.wireless.weidian.business.mtop.model.PluginModel;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLoginUnLoginPluginsResponseData implements IMTOPDataObject {
    public List<PluginModel> pluginList;
    public List<BannerModel> bannerList;
}
