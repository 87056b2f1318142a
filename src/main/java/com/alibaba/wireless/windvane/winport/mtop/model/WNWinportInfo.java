/*
 * Holds the shop profile returned by the shop info request. It includes company, category and
 * contact fields, badge image fields, the favorite state and count, and flags for the shop and
 * cloud market. Most members are plain accessors filled from the response. Two static helpers turn
 * a raw favorite count into a short display number and a matching unit; they share thresholds, so
 * both should get the same count for the pair to agree. getBackgroundPic parses a nested value out
 * of the appData JSON string on every call, without caching it.
 */
package com.alibaba.wireless.windvane.winport.mtop.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WNWinportInfo implements IMTOPDataObject {
    /**
     * 图标
     */
    private String logo;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 图标
     */
    private String rateLogoUrl;
    /**
     * 企业名
     */
    private String companyName;
    /**
     * 企业ID
     */
    private String companyId;
    /**
     * 类目ID
     */
    private String categoryId;
    /**
     * 类目名
     */
    private String categoryName;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 旺铺状态
     */
    private String winportStatus;
    /**
     * 成交年份
     */
    private String tpYear;
    /**
     * 成交年份标记
     */
    private String tpLogo;
    /**
     * 是否已经收藏
     */
    private boolean beFaved;
    /**
     * memberId
     */
    private String memberId;
    private boolean shili;
    /**
     * 被收藏总数
     */
    private int beFavedCount;


    /**
     * 是否开通旺铺
     */
    private boolean hasWinport;

    /**
     * 是否开通云市场
     */
    private boolean cloudMarket;
    /**
     * 工厂资质
     */
    private String facAuthLogo;

    private String importSellerLogo;

    /**
     * Raw JSON text, kept as a string; only getBackgroundPic reads into it.
     */
    private String appData;

    private String loginId;

    /**
     * Scales the count to match getFansUnit, rounding half down. For example, 123456 gives 12,
     * 15000 gives 1.5, 1250 gives 1.2 and 9999 gives 10.0.
     */
    public static String getFansCount(int count){
        String fansCountText = "";
        int beFavedCountNum = Integer.valueOf(count);
        // The checks run from largest to smallest, so each count falls into exactly one band:
        // 100000 and up is whole 万, 10000 to 99999 is 万 with one decimal, and 1000 to 9999 is 千
        // with one decimal.
        if (beFavedCountNum >= 100000) {
            fansCountText = BigDecimal.valueOf((double) beFavedCountNum / 10000).setScale(0, BigDecimal.ROUND_HALF_DOWN)
                .toString();
        } else if (beFavedCountNum >= 10000) {
            fansCountText = BigDecimal.valueOf((double) beFavedCountNum / 10000).setScale(1, BigDecimal.ROUND_HALF_DOWN)
                .toString();
        } else if (beFavedCountNum >= 1000) {
            fansCountText = BigDecimal.valueOf((double) beFavedCountNum / 1000).setScale(1, BigDecimal.ROUND_HALF_DOWN)
                .toString();
        } else {
            // Below 1000, including zero and negative counts, the number is shown as it is, so 999
            // gives 999 with an empty unit.
            fansCountText = String.valueOf(count);
        }
        return fansCountText;
    }

    /**
     * Uses the same bands as getFansCount: 万 from 10000 up, 千 from 1000 to 9999, and an empty
     * string below 1000. The BigDecimal results computed in the middle bands are not stored and do
     * not affect the unit.
     */
    public static String getFansUnit(int count){
        String fansCountUnit = "";
        int beFavedCountNum = Integer.valueOf(count);
        if (beFavedCountNum >= 100000) {
            fansCountUnit = "万";
        } else if (beFavedCountNum >= 10000) {
            BigDecimal.valueOf((double) beFavedCountNum / 10000);
            fansCountUnit = "万";
        } else if (beFavedCountNum >= 1000) {
            BigDecimal.valueOf((double) beFavedCountNum / 1000);
            fansCountUnit = "千";
        } else {
            fansCountUnit = "";
        }
        return fansCountUnit;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isShili() {
        return shili;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getTpYear() {
        return tpYear;
    }

    public String getTpLogo() {
        return tpLogo;
    }

    public boolean isBeFaved() {
        return beFaved;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getBeFavedCount() {
        return beFavedCount;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRateLogoUrl() {
        return rateLogoUrl;
    }

    public String getCompanyName() {
        return companyName;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public String getWinportStatus() {
        return winportStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTpYear(String tpYear) {
        this.tpYear = tpYear;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setTpLogo(String tpLogo) {
        this.tpLogo = tpLogo;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public void setRateLogoUrl(String rateLogoUrl) {
        this.rateLogoUrl = rateLogoUrl;
    }
    public void setWinportStatus(String winportStatus) {
        this.winportStatus = winportStatus;
    }

    public void setBeFavedCount(int beFavedCount) {
        this.beFavedCount = beFavedCount;
    }

    public void setBeFaved(boolean beFaved) {
        this.beFaved = beFaved;
    }

    public void setShili(boolean shili) {
        this.shili = shili;
    }

    public boolean isHasWinport() {
        return hasWinport;
    }

    public void setHasWinport(boolean hasWinport) {
        this.hasWinport = hasWinport;
    }

    public boolean isCloudMarket() {
        return cloudMarket;
    }

    public void setCloudMarket(boolean cloudMarket) {
        this.cloudMarket = cloudMarket;
    }

    public String getFacAuthLogo() {
        return facAuthLogo;
    }

    public void setFacAuthLogo(String facAuthLogo) {
        this.facAuthLogo = facAuthLogo;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getImportSellerLogo() {
        return importSellerLogo;
    }

    public void setImportSellerLogo(String importSellerLogo) {
        this.importSellerLogo = importSellerLogo;
    }

    /**
     * Returns null when appData is empty, when it parses to null, or when backgroundSelect is
     * absent. The backgroundSelect value is read as a string and parsed a second time. For
     * example, appData {"backgroundSelect":{"backgroundPic":"a.png"}} gives a.png. Malformed JSON
     * at either level makes fastjson throw, and that exception is not caught here.
     */
    public String getBackgroundPic() {
        if (!TextUtils.isEmpty(getAppData())) {
            JSONObject jsonObject = JSONObject.parseObject(getAppData());
            if (jsonObject != null) {
                jsonObject = JSONObject.parseObject(jsonObject.getString("backgroundSelect"));
                if(jsonObject != null){
                    return jsonObject.getString("backgroundPic");
                }
            }
        }
        return null;
    }
}
