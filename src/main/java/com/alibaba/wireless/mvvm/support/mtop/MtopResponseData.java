package com.alibaba.wireless.mvvm.support.mtop;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * An mtop response whose data stays a JSON object (the model).
 */
public class MtopResponseData extends BaseOutDo {
    private JSONObject data;

    @Override
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * The same JSON object as getData, under the name models use.
     */
    public Object getModel() {
        return data;
    }
}
