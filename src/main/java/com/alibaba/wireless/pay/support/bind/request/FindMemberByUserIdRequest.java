package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks which payment account the signed-in member has bound.
 */
public class FindMemberByUserIdRequest implements IMTOPDataObject {
    /**
     * Carries no business fields. The member comes from the session, so NEED_SESSION must stay
     * true.
     */
    private String API_NAME = "mtop.alibaba.alipaybind.findMemberByUserId";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
