/*
 * Holds the parameters for a call to the getInfoWithAuthByParam read service: a domain name, a
 * query parameter and a member id, each set and read through plain accessors. Beside them are a
 * fixed API name, version and two flags that ask for ecode and session.
 */
package com.alibaba.wireless.windvane.winport.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WNWinportInfoAuthRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.lark.wirelesswinport.service.WirelessWinportReadService.getInfoWithAuthByParam";
    private String VERSION = "1.0";
    /**
     * Both flags are true here and false in WNWinportInfoNoAuthRequest; apart from the method
     * name, these flags are all that separates the two request classes.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String domainName;
    private String queryParam;
    private String memberId;

    public String getDomainName() {
        return domainName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getQueryParam() {
        return queryParam;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setQueryParam(String queryParam) {
        this.queryParam = queryParam;
    }
}
