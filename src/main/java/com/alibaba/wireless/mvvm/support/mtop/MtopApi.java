/*
 * Describes one network API as a HashMap of request parameters plus typed settings. Callers put
 * the settings under keys such as "API_NAME" and "VERSION" and then call initialize, which moves
 * them out of the map into fields, so that only request parameters stay in the map. cloneApi
 * copies both the fields and the entries.
 */
package com.alibaba.wireless.mvvm.support.mtop;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 一个API是一个Map，key为API的某些参数，包含
 * <p/>
 * * 网络请求上传的API的key和value
 * * API_NAME
 * * API Version（设置为VERSION）
 * * 是否需要ECODE（设置为NEED_ECODE）
 * * 是否需要Session（设置为NEED_SESSION）
 */

public class MtopApi extends HashMap {

    public String API_NAME = "";//API 的名字

    public String VERSION = "1.0";//API 的版本

    public boolean NEED_ECODE = false;//true：该API网络请求必须携带EcoDe参数 false：反之

    public boolean NEED_SESSION = false;//true：该API网络请求必须携带SID参数 false：反之

    public boolean MOCK_DATA = false;//true：该API请求的数据来自于MOCK文件

    public String RESPONSE_DATA_KEY = "";//API 返回的数据的key

    /**
     * Class that responses are parsed into, both for the network request and for mock data.
     */
    public Class responseClass = MtopResponseData.class;

    /**
     * Call after the entries are put and before the API is used; settings must be Strings or
     * Booleans, or the casts throw.
     */
    public void initialize(){
        // API_NAME and RESPONSE_DATA_KEY are assigned even when the key is missing, which makes
        // them null; VERSION keeps "1.0" when the value is absent or empty.
        API_NAME = (String)remove("API_NAME");

        String apiVersion = (String)remove("VERSION");
        if(!TextUtils.isEmpty(apiVersion)){
            VERSION = apiVersion;
        }

        Boolean needEcode = (Boolean)remove("NEED_ECODE");
        if(needEcode != null){
            NEED_ECODE = needEcode;
        }

        Boolean needSession = (Boolean)remove("NEED_SESSION");
        if(needSession != null){
            NEED_SESSION = needSession;
        }

        Boolean mockData = (Boolean)remove("MOCK_DATA");
        if(mockData != null){
            MOCK_DATA = mockData;
        }
        RESPONSE_DATA_KEY = (String)remove("RESPONSE_DATA_KEY");
    }

    /**
     * responseClass is copied along with the other fields. putAll copies entry
     * references, not the values themselves.
     */
    public MtopApi cloneApi() {
        MtopApi newMtopApi = new MtopApi();
        newMtopApi.API_NAME = API_NAME;
        newMtopApi.VERSION = VERSION;
        newMtopApi.NEED_ECODE = NEED_ECODE;
        newMtopApi.NEED_SESSION = NEED_SESSION;
        newMtopApi.RESPONSE_DATA_KEY = RESPONSE_DATA_KEY;
        newMtopApi.MOCK_DATA = MOCK_DATA;
        newMtopApi.responseClass = responseClass;
        newMtopApi.putAll(this);
        return newMtopApi;
    }

}
