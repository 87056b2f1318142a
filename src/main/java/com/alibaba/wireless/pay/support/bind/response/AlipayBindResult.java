package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Outcome of a bind or unbind: success, else the server's error message.
 */
public class AlipayBindResult implements IMTOPDataObject {
    public boolean success;
    /**
     * Null when the answer has no model. errorMessage matters only when success is false.
     */
    public Model model;

    public boolean isSuccess() {
        return success;
    }

    public static class Model {
        public String errorMessage;

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
