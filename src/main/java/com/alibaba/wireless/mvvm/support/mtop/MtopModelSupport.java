/*
 * Loads data for one or more MtopApi objects, each kept under its RESPONSE_DATA_KEY. load requests
 * every registered API, or one given API, on an AliThreadPool thread after a network check. It
 * stores each response's payload in dataMap, publishes it through updateData and reports progress
 * to an IDataLoadCallback as events. loadMore requests a further page and merges it into the
 * stored payload for that key. With more than one API registered the data is published as a map of
 * keys to payloads; with one, only that payload is published.
 */
package com.alibaba.wireless.mvvm.support.mtop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.model.IDataMerge;
import com.alibaba.wireless.mvvm.support.model.IMtopModel;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopModelSupport extends MockModelSupport implements IMtopModel {
    /**
     * Key of the API given to the constructor; getApi() reads it.
     */
    public static final String DEFAULT_DATA_KEY = "DEFAULT_DATA_KEY";

    /**
     * Keyed by each API's RESPONSE_DATA_KEY; more than one entry puts loading into multi mode.
     */
    private final HashMap<String, MtopApi> apiMap = new HashMap<String, MtopApi>();

    protected NetService netService = ServiceManager.get(NetService.class);

    /**
     * Payloads keyed by RESPONSE_DATA_KEY, written from pool threads; entries stay across loads
     * until overwritten.
     */
    protected Map dataMap = new HashMap();

    public boolean forceNotifySyncManager = true;

    public MtopModelSupport() {
    }

    public MtopModelSupport(MtopApi api) {
        // The API's own key is overwritten so the API and its data are both found under
        // DEFAULT_DATA_KEY.
        api.RESPONSE_DATA_KEY = DEFAULT_DATA_KEY;
        apiMap.put(DEFAULT_DATA_KEY, api);
    }

    @Override
    public void setApi(MtopApi api) {
        // An API with an empty or null key is not stored; one with an existing key replaces the
        // earlier API.
        if (!TextUtils.isEmpty(api.RESPONSE_DATA_KEY)) {
            apiMap.put(api.RESPONSE_DATA_KEY, api);
        }
    }

    @Override
    public MtopApi getApi() {
        return apiMap.get(DEFAULT_DATA_KEY);
    }

    @Override
    public MtopApi getApi(String key) {
        return apiMap.get(key);
    }

    @Override
    public void removeApi(String apiDataKey) {
        apiMap.remove(apiDataKey);
    }

    /**
     * In multi mode a copy of dataMap is published, so later loads do not change the map already
     * handed out. In single mode only the entry of the one API's key (DEFAULT_DATA_KEY without an
     * API) is published.
     */
    protected void updateData() {
        if (isMultiApi()) {
            setData(new HashMap(dataMap));
        } else {
            // apiMap holds at most one key here, so next() returns that API's key.
            setData(dataMap.get(apiMap.isEmpty() ? DEFAULT_DATA_KEY : apiMap.keySet().iterator().next()));
        }
    }

    @Override
    public Object transferData(Object data) {
        return data;
    }

    @Override
    public void load(final IDataLoadCallback callback, final MtopApi api) {

        // LOADING is sent on the caller's thread; every later event comes from the pool thread.
        callback.onLoadEvent(DataLoadEvent.LOADING);

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {

                // Without a connected or connecting network only NO_NET is sent and dataMap is
                // untouched.
                if (!checkNetWork(AppUtil.getApplication())) {
                    callback.onLoadEvent(DataLoadEvent.NO_NET);
                    return;
                }

                // Requests only the given API, which need not be registered; its payload goes
                // under its own RESPONSE_DATA_KEY.
                NetResult netResult = requestApiData(api);

                // A null result sends no event after LOADING.
                if (netResult != null) {

                    // A failed transport gives NO_DATA; an API-level failure gives onError with
                    // code, description and raw data.
                    if (!netResult.isSuccess()) {
                        callback.onLoadEvent(DataLoadEvent.NO_DATA);
                    } else if (!netResult.isApiSuccess()) {
                        callback.onError(netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                    } else {
                        // Only the payload is stored: getModel() of an MtopResponseData, otherwise
                        // getData() of the result cast to BaseOutDo.
                        if(netResult.getData() instanceof MtopResponseData) {
                            dataMap.put(api.RESPONSE_DATA_KEY, ((MtopResponseData) netResult.getData()).getModel());
                        }else{
                            dataMap.put(api.RESPONSE_DATA_KEY, ((BaseOutDo) netResult.getData()).getData());
                        }
                        // Published before SUCCESS, so the callback already sees the new data.
                        updateData();
                        callback.onLoadEvent(DataLoadEvent.SUCCESS);
                    }

                }
            }
        });

    }

    @Override
    public void load(final IDataLoadCallback callback) {

        callback.onLoadEvent(DataLoadEvent.LOADING);

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {

                if (!checkNetWork(AppUtil.getApplication())) {
                    callback.onLoadEvent(DataLoadEvent.NO_NET);
                    return;
                }

                // Null when no API is registered, which is reported as NO_DATA.
                NetResult netResult = nativeRequestData();
                if(netResult == null){
                    callback.onLoadEvent(DataLoadEvent.NO_DATA);
                } else if (!netResult.isSuccess()) {
                    callback.onLoadEvent(DataLoadEvent.NO_DATA);
                } else if (!netResult.isApiSuccess()) {
                    callback.onError(netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                } else {
                    if (isMultiApi()) {
                        // Keys here are RESPONSE_DATA_KEY values from requestMultiApiData, which
                        // match apiMap's keys because setApi stores each API under that key.
                        Map<String, Object> apiDatas = (Map) netResult.getData();
                        Set<String> keys = apiDatas.keySet();
                        for (String key : keys) {
                            String apiDataKey = apiMap.get(key).RESPONSE_DATA_KEY;
                            //只存储MtopResponseData里的model类
                            Object apiData = apiDatas.get(key);
                            dataMap.put(apiDataKey, apiData instanceof MtopResponseData ? ((MtopResponseData) apiData).getModel() : ((BaseOutDo) apiData).getData());
                        }
                    } else {
                        if(netResult.getData() instanceof MtopResponseData) {
                            // With one API, its RESPONSE_DATA_KEY is the only key.
                            dataMap.put(apiMap.values().iterator().next().RESPONSE_DATA_KEY, ((MtopResponseData) netResult.getData()).getModel());
                        }else{
                            dataMap.put(apiMap.values().iterator().next().RESPONSE_DATA_KEY,((BaseOutDo) netResult.getData()).getData());
                        }

                    }
                    updateData();
                    callback.onLoadEvent(DataLoadEvent.SUCCESS);
                }
            }
        });

    }

    @Override
    public void loadMore(final IDataLoadCallback callback, final MtopApi api) {
        loadMore(callback, api, null);
    }

    @Override
    public void loadMore(final IDataLoadCallback callback, final MtopApi api, final IDataMerge dataMerge) {

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {

                // Unlike load, LOADING is sent from the pool thread.
                callback.onLoadEvent(DataLoadEvent.LOADING);

                if (!checkNetWork(AppUtil.getApplication())) {
                    callback.onLoadEvent(DataLoadEvent.NO_NET);
                    return;
                }

                NetResult netResult = requestApiData(api);
                if(netResult == null){
                    callback.onLoadEvent(DataLoadEvent.NO_DATA);
                } else if (!netResult.isSuccess()) {
                    callback.onLoadEvent(DataLoadEvent.NO_DATA);
                } else if (!netResult.isApiSuccess()) {
                    // An API-level failure sends SUCCESS and then onError, and leaves the stored
                    // page unchanged.
                    callback.onLoadEvent(DataLoadEvent.SUCCESS);
                    callback.onError(netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                } else {

                    // The stored payload is merged in place, so the dataMap entry is changed
                    // rather than replaced.
                    Object data1 = dataMap.get(api.RESPONSE_DATA_KEY);

                    // A given IDataMerge takes the place of mergePage.
                    if (dataMerge != null) {
                        if(netResult.getData() instanceof MtopResponseData) {
                            dataMerge.merge(data1, ((MtopResponseData) netResult.getData()).getModel());
                        }else{
                            dataMerge.merge(data1,((BaseOutDo) netResult.getData()).getData());
                        }

                    } else {
                        if(netResult.getData() instanceof MtopResponseData) {
                            mergePage(data1, ((MtopResponseData) netResult.getData()).getModel());
                        }else{
                            mergePage(data1,((BaseOutDo) netResult.getData()).getData());
                        }

                    }
                    updateData();
                    callback.onLoadEvent(DataLoadEvent.SUCCESS);
                }
            }
        });
    }

    /**
     * A null or empty next page shows a toast and leaves data1 unchanged; otherwise the type of
     * data1 picks the merge. Example: {"list":[a,b],"page":1} with {"list":[c],"page":2} becomes
     * {"list":[a,b,c],"page":2}.
     */
    public void mergePage(Object data1, Object data2) {

        if (data2 == null) {
            // Posted through Handler_ because this runs on a pool thread.
            Handler_.getInstance().post(new Runnable() {
                public void run() {
                    Toast.makeText(AppUtil.getApplication(), "亲，没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }

        if (data2 instanceof JSONObject) {
            if (((JSONObject) data2).size() == 0) {

                Handler_.getInstance().post(new Runnable() {
                    public void run() {
                        Toast.makeText(AppUtil.getApplication(), "亲，没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                });

                return;
            }
        } else if (data2 instanceof JSONArray) {
            if (((JSONArray) data2).size() == 0) {
                Handler_.getInstance().post(new Runnable() {
                    public void run() {
                        Toast.makeText(AppUtil.getApplication(), "亲，没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                });

                return;
            }
        }

        if (data1 instanceof JSONObject) {
            mergeJSONObject((JSONObject) data1, (JSONObject) data2);
        } else if (data1 instanceof JSONArray) {
            mergeJSONArray((JSONArray) data1, (JSONArray) data2);
        } else {
            mergeMap((Map) data1, (Map) data2);
        }

    }

    /**
     * For each key of data2, arrays are appended, nested JSONObjects are merged recursively and
     * any other value is replaced by data2's.
     */
    private void mergeMap(Map data1, Map data2) {
        if(data1 == null || data2 == null)
            return;
        HashMap map1 = (HashMap) data1;
        HashMap map2 = (HashMap) data2;
        Set keys = ((HashMap) data2).keySet();
        for (Object key : keys) {
            Object value1 = map1.get(key);
            Object value2 = map2.get(key);

            if (value1 instanceof JSONArray) {
                mergeJSONArray((JSONArray) value1, (JSONArray) value2);
            } else if (value1 instanceof JSONObject) {
                mergeJSONObject((JSONObject) value1, (JSONObject) value2);
            } else {
                // A key missing from map1 gives a null value1 and lands here, so it is added.
                map1.put(key, value2);
            }
        }
    }

    private void mergeJSONObject(JSONObject data1, JSONObject data2) {
        Set keys = data2.keySet();
        for (Object key : keys) {
            Object value1 = data1.get(key);
            Object value2 = data2.get(key);

            if (value1 instanceof JSONArray) {
                mergeJSONArray((JSONArray) value1, (JSONArray) value2);
            } else if (value1 instanceof JSONObject) {
                mergeJSONObject((JSONObject) value1, (JSONObject) value2);
            } else {
                data1.put((String) key, value2);
            }
        }
    }

    /**
     * Appends every element of data2 to the end of data1.
     */
    private void mergeJSONArray(JSONArray data1, JSONArray data2) {
        if(data2 == null)
            return;
        if (data2.size() > 0) {
            List content = data2.subList(0, data2.size());
            data1.addAll(content);
        }
    }

    /**
     * No APIs give null, one is requested directly and more are requested in turn.
     */
    protected NetResult nativeRequestData() {
        return apiMap.isEmpty() ? null : (isMultiApi() ? requestMultiApiData() : requestApiData(apiMap.values().iterator().next()));
    }

    protected boolean isMultiApi() {
        return apiMap.size() > 1;
    }

    private NetResult requestMultiApiData() {
        HashMap data = new HashMap();

        // Requests run one after another on the calling thread; the first null or failed result is
        // returned as is and the remaining APIs are skipped.
        for (MtopApi api : apiMap.values()) {
            NetResult result = requestApiData(api);
            if (result == null || !result.isSuccess() || !result.isApiSuccess()) {
                return result;
            }

            // Wrappers are stored whole here; load unwraps them afterwards.
            data.put(api.RESPONSE_DATA_KEY, result.getData());
        }

        // The combined result sets only errCode, data and response code 200.
        NetResult netResult = new NetResult();
        netResult.setErrCode("SUCCESS");
        netResult.setData(data);
        netResult.setResponseCode(200);
        return netResult;
    }

    protected NetResult requestApiData(MtopApi api) {
        NetRequest request = new NetRequest(api, api.responseClass);

        NetResult result;
        // With MOCK_DATA the response comes from the mock assets, looked up by API_NAME and
        // VERSION, instead of the network.
        if (api.MOCK_DATA) {
            result = readMockData(api.API_NAME, api.VERSION, api.responseClass);
        } else {
            result = netService.syncConnect(request);
        }

        return result;
    }

    /**
     * True when any network is CONNECTED or CONNECTING; a missing manager or network list gives
     * false.
     */
    public static boolean checkNetWork(Context context) {

        boolean flag = false;

        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivitymanager == null) {
            return flag;
        } else {
            NetworkInfo anetworkinfo[] = connectivitymanager.getAllNetworkInfo();

            if (anetworkinfo != null) {
                for (int i = 0; i < anetworkinfo.length; i++) {

                    if (anetworkinfo[i] != null) {

                        NetworkInfo.State tem = anetworkinfo[i].getState();

                        if (tem != null) {
                            if (tem == NetworkInfo.State.CONNECTED || tem == NetworkInfo.State.CONNECTING) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }

            }
            return flag;
        }
    }

}
