/*
 * Carries a seller's reference figures as public fields; most counts and amounts are strings,
 * while the percentage change is a double that isIncrease reads.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetSellerRefDataResponseData implements IMTOPDataObject {
    public String userId;
    public String memberId;
    public boolean hasCloudMarket;
    public boolean enableAuth;
    //微店商户是否开店
    public boolean openShop;
    public double upDownPercentage;
    public String realtimeTradingAmount;
    public String yestodayTradingAmount;
    public String realtimeVisitors;
    public String realtimePayBuyers;
    public String waitBuyerPayCount;
    public String waitSellerSendGoodsCount;

    public boolean winportProcessing;

    /**
     * True only for a strictly positive change: 2.5 gives true, while 0 and -1.2 both give false.
     */
    public boolean isIncrease() {
        return upDownPercentage > 0;
    }
}
