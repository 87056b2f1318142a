/*
 * A bean with getters and setters, so the JSON parser can fill it through them. Callers go from
 * data to model, then read signSuccess and result.
 */
package com.alibaba.wireless.pay.support.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The signing service's status and its model: whether it signed, and the signed string for the
 * cashier.
 */
public class MTopAlipaySignResponseData implements IMTOPDataObject {
    /**
     * The signing service's own status, carried inside data and apart from the envelope's ret.
     */
    private int httpStatusCode;
    private Model model;

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * model stays null when the answer carries none, so check getModel before reading it.
     */
    public static class Model {
        private boolean signSuccess;
        private String result;

        /**
         * signSuccess defaults to false, so a model that lacks the field counts as not signed.
         */
        public boolean isSignSuccess() {
            return signSuccess;
        }

        public void setSignSuccess(boolean signSuccess) {
            this.signSuccess = signSuccess;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
