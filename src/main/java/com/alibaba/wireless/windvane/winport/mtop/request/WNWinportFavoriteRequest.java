package com.alibaba.wireless.windvane.winport.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Adds the shop to the signed-in member's favourites, or takes it off when it is there already.
 */
public class WNWinportFavoriteRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.lark.wirelesswinport.service.WirelessWinportWriteService.addOrCancelFavorite";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String memberId;
    private String companyId;

    /**
     * Sets the member whose favourites change.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Sets the company whose shop is added or taken off.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
