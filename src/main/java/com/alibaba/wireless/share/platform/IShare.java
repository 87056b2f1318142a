package com.alibaba.wireless.share.platform;

import android.content.Context;

import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;

/**
 * One place a model can be shared to.
 */
public interface IShare {

    /**
     * The result comes through callBack, not a return value.
     */
    void share(Context context, ShareModel shareModel, ShareCallBack callBack);
}
