/*
 * Parsed mtop answer of adding a video; getData returns the VideoAddResult holding the new video's
 * id.
 */
package com.alibaba.wireless.mtop.info;

import mtopsdk.mtop.domain.BaseOutDo;

public class VideoAddResponse extends BaseOutDo {
    private VideoAddResult data;

    @Override
    public VideoAddResult getData() {
        return data;
    }

    public void setData(VideoAddResult data) {
        this.data = data;
    }
}
