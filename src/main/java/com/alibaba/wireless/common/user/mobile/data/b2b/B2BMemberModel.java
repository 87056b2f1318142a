package com.alibaba.wireless.common.user.mobile.data.b2b;

/** The 1688 member of a session (the "1688ext" entry of its extension data). */
public class B2BMemberModel {
    /**
     * Fields missing from the session's data stay null. The getters return them unchanged.
     */
    public String memberId;
    public String loginId;
    public String companyName;
    public String mobile;
    public String email;

    public String getMemberId() {
        return memberId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
