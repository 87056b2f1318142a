/*
 * Body of the auth check answer: result is false until setResult runs, so an unset value reads as
 * not allowed.
 */
package com.alibaba.wireless.mtop.authcheck;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AuthCheckResponseData implements IMTOPDataObject {
    /**
     * True when the user is allowed.
     */
    private boolean result;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
