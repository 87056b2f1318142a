/*
 * Response wrapper whose data field holds the WNWinportInfo that loadWinportDataWithMemberId
 * delivers to its listener.
 */
package com.alibaba.wireless.windvane.winport.mtop.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class WNWinportInfoResponse extends BaseOutDo {
    private WNWinportInfo data;

    @Override
    public WNWinportInfo getData() {
        return data;
    }

    public void setData(WNWinportInfo data) {
        this.data = data;
    }
}
