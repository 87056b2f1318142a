package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The signing service's status and its model: whether it signed, and the signed authorisation.
 */
public class AlipaySignServiceAuthSignResponseData implements IMTOPDataObject {
    /**
     * The signing service's own status inside data, not the transport's.
     */
    public int httpStatusCode;
    public Model model;

    public static class Model {
        /**
         * The name is the JSON key that gets filled, so it must stay as written.
         */
        public boolean authSuccesss;
        public String result;

        public boolean isAuthSuccesss() {
            return authSuccesss;
        }
    }
}
