/*
 * Wraps the member card model in a single result field, read and written through its getter and
 * setter.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import com.alibaba.wireless.weidian.business.mtop.model.UNCardResponseModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UNCardResponseData implements IMTOPDataObject{
    private UNCardResponseModel result;

    public UNCardResponseModel getResult() {
        return result;
    }

    public void setResult(UNCardResponseModel result) {
        this.result = result;
    }
}
