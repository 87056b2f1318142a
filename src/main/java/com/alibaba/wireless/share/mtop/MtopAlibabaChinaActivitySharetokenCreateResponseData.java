/*
 * The payload inside the token creation answer. result stays null when the answer does not carry
 * it.
 */
package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * result is the new token.
 */
public class MtopAlibabaChinaActivitySharetokenCreateResponseData implements IMTOPDataObject {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
