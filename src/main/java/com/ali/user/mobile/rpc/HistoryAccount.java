/*
 * A plain record of one account that logged in on this device; LoginHistory keeps a list of them.
 * All fields are public and there is no logic beyond the two constructors and one setter.
 */
package com.ali.user.mobile.rpc;

/**
 * An account that logged in on this device: what was typed, its user id, auto-login token and
 * the key of its device token.
 */
public class HistoryAccount {
    public String userInputName;
    public String mobile;
    public String headImg;
    public long userId;
    public long alipayHid;
    public String autologinToken;
    public long loginTime;
    public String tokenKey;
    public String loginType;
    public String nick;
    public String email;
    public String alipayCrossed;
    public String accountId;

    /**
     * Leaves every field null or zero, for filling in one field at a time.
     */
    public HistoryAccount() {
    }

    /**
     * Sets every field except accountId, which stays null until setAccountId is called.
     */
    public HistoryAccount(String userInputName, String mobile, String headImg, long userId, long alipayHid,
            String autologinToken, long loginTime, String tokenKey, String loginType, String nick, String email,
            String alipayCrossed) {
        this.userInputName = userInputName;
        this.mobile = mobile;
        this.headImg = headImg;
        this.userId = userId;
        this.alipayHid = alipayHid;
        this.autologinToken = autologinToken;
        this.loginTime = loginTime;
        this.tokenKey = tokenKey;
        this.loginType = loginType;
        this.nick = nick;
        this.email = email;
        this.alipayCrossed = alipayCrossed;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
