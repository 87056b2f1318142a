package com.alibaba.wireless.windvane.net;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A WangWang user's state: result 1 signed in, 0 not.
 */
public class WWStatusCheckResult implements IMTOPDataObject {
    /**
     * Stays 0, not signed in, when the answer carries no result.
     */
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
