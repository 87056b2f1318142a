package com.alibaba.wireless.nav.pojo;

/**
 * A host's login rule: isLogin "true" means its pages need login except the excludeUrl ones
 * (comma separated); otherwise only the excludeUrl ones need it.
 */
public class DomainInfo {

    private String isLogin;
    private String excludeUrl;

    public DomainInfo(String isLogin, String excludeUrl) {
        this.isLogin = isLogin;
        this.excludeUrl = excludeUrl;
    }

    /**
     * Kept as text; only "true" makes the whole host need login.
     */
    public String getIsLogin() {
        return isLogin;
    }

    /**
     * Comma-separated list; may be null.
     */
    public String getExcludeUrl() {
        return excludeUrl;
    }
}
