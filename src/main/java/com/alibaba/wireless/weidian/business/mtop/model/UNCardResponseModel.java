/*
 * Holds a member card profile with company, member and medal-level fields, each reached through a
 * plain getter and setter pair. It is the payload type that the card response returns from
 * getData, and is also the type that the separate result wrapper holds.
 */
package com.alibaba.wireless.weidian.business.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Every field is private, so code that fills or reads this object must go through the accessors
 * below.
 */
public class UNCardResponseModel implements IMTOPDataObject{
    private String companyName;
    private String memberImg;
    /**
     * Both medal rate levels are kept as strings, so comparing them by rank needs an explicit
     * conversion by the caller.
     */
    private String buyerMedalRateLevel;
    private String memberId;
    private String memberName;
    private String sellerMedalRateLevel;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text instead of testing
     * it directly.
     */
    private String isSuperMember;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public String getBuyerMedalRateLevel() {
        return buyerMedalRateLevel;
    }

    public void setBuyerMedalRateLevel(String buyerMedalRateLevel) {
        this.buyerMedalRateLevel = buyerMedalRateLevel;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getSellerMedalRateLevel() {
        return sellerMedalRateLevel;
    }

    public void setSellerMedalRateLevel(String sellerMedalRateLevel) {
        this.sellerMedalRateLevel = sellerMedalRateLevel;
    }

    public String getIsSuperMember() {
        return isSuperMember;
    }

    public void setIsSuperMember(String isSuperMember) {
        this.isSuperMember = isSuperMember;
    }
}
