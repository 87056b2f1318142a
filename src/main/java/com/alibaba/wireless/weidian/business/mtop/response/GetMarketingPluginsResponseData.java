/*
 * Payload with two public lists of marketing plugins, top plugins and the rest, each null until
 * filled.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import com.alibaba.wireless.weidian.business.mtop.model.MarketingPluginModel;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetMarketingPluginsResponseData implements IMTOPDataObject {
    public List<MarketingPluginModel> topPlugins;
    public List<MarketingPluginModel> marketingPlugins;
}
