/*
 * Holds the parsed answer of an mtop call whose data is a VideoAddResult, read through getData and
 * set through setData.
 */
package com.alibaba.wireless.mtop.add;

import com.alibaba.wireless.mtop.info.VideoAddResult;

import mtopsdk.mtop.domain.BaseOutDo;

public class AddMediaResponse extends BaseOutDo {
    private VideoAddResult data;

    @Override
    public VideoAddResult getData() {
        return data;
    }

    public void setData(VideoAddResult data) {
        this.data = data;
    }
}
