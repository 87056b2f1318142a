/*
 * Contract for a model that keeps mtop APIs by data key, loads or pages their data while reporting
 * progress to a callback, and merges further pages through an IDataMerge.
 */
package com.alibaba.wireless.mvvm.support.model;

import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

/**
 * A model loaded from mtop APIs, one per data key.
 */
public interface IMtopModel {
    void setApi(MtopApi api);

    MtopApi getApi();

    MtopApi getApi(String key);

    void removeApi(String apiDataKey);

    Object transferData(Object data);

    void load(IDataLoadCallback callback);

    void load(IDataLoadCallback callback, MtopApi api);

    void loadMore(IDataLoadCallback callback, MtopApi api);

    void loadMore(IDataLoadCallback callback, MtopApi api, IDataMerge dataMerge);
}
