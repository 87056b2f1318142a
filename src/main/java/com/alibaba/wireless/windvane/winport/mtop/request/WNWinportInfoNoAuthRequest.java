/*
 * Holds the parameters for a call to the getInfoWithoutAuthByParam read service: a domain name, a
 * query parameter and a member id, exposed through plain getters and setters. Beside them are a
 * fixed API name, version and two flags that ask for neither ecode nor session.
 */
package com.alibaba.wireless.windvane.winport.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WNWinportInfoNoAuthRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.lark.wirelesswinport.service.WirelessWinportReadService.getInfoWithoutAuthByParam";
    private String VERSION = "1.0";
    /**
     * Both flags are false, the reverse of WNWinportInfoAuthRequest, which uses the same three
     * parameters against the with-auth method.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;


    private String domainName;
    private String queryParam;
    private String memberId;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(String queryParam) {
        this.queryParam = queryParam;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
