/*
 * Carries the result of the favorite request: the faved flag, whether the call succeeded, and the
 * shop's favorite count. An instance is delivered as the data of WNWinportFavoriteResponse, and
 * toString prints all three values for logging.
 */
package com.alibaba.wireless.windvane.winport.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WNWinportFavoriteInfo implements IMTOPDataObject {
    private boolean faved;
    private boolean isSuccess;
    private int beFavedCount;//被收藏数量

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getBeFavedCount() {
        return beFavedCount;
    }

    public void setBeFavedCount(int beFavedCount) {
        this.beFavedCount = beFavedCount;
    }

    @Override
    public String toString() {
        return "WNWinportFavoriteInfo{" +
            "faved=" + faved +
            ", isSuccess=" + isSuccess +
            ", beFavedCount=" + beFavedCount +
            '}';
    }
}
