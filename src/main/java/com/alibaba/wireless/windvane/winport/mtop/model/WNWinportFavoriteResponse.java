/*
 * Response wrapper whose data field holds the WNWinportFavoriteInfo returned by the favorite
 * request.
 */
package com.alibaba.wireless.windvane.winport.mtop.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class WNWinportFavoriteResponse extends BaseOutDo {
    private WNWinportFavoriteInfo data;

    @Override
    public WNWinportFavoriteInfo getData() {
        return data;
    }

    public void setData(WNWinportFavoriteInfo data) {
        this.data = data;
    }
}
