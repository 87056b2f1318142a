/*
 * Runs a network API request on behalf of a page. On "request", execute parses the JSON params,
 * buildRequestDo turns "api", "v", "ecode" and the nested "data" string into a WingRequestDO, and
 * NetService sends it synchronously as a POST. The response bytes are parsed into a map and always
 * returned through success. The isNeedWua field carries the "wua" flag from buildRequestDo to the
 * connect call and keeps its value between calls on the same instance.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.net.WingRequestDO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MtopHandler extends AliWvApiPlugin implements AliWvJsInterface {
    private Context mContext;

    private static final String REQUEST_ACTION = "request";
    /**
     * Keeps its last value when a later request has no "wua" key, since buildRequestDo writes it
     * only when that key is present.
     */
    boolean isNeedWua = false;
    /**
     * 3*1000 = 3000, passed to setEtagCacheTime on each request.
     */
    private static final long DEFAULT_CACHE_TIME = 3*1000;

    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... strings) {
        return null;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        AliWvJSNativeResult result = new AliWvJSNativeResult();
       if (action != null && action.equals(REQUEST_ACTION)){
           JSONObject requestParams = JSONObject.parseObject(params);
           WingRequestDO requestDO = buildRequestDo(requestParams);

           NetService netService = ServiceManager.get(NetService.class);
           NetRequest request = new NetRequest(requestDO,Map.class);
           request.setMethodPost(true);
           request.setEtagCacheTime(DEFAULT_CACHE_TIME);
           // Blocks the calling thread until the response arrives.
           NetResult netResult = netService.syncConnect(request,null,isNeedWua);
           Class<HashMap> cls = HashMap.class;
           Map map = null;
           // A null result, a null body or an unparseable body leaves map null; a parse exception
           // is only printed.
           if(netResult != null && netResult.getBytedata() != null){
               try {

                   map = JSON.parseObject(netResult.getBytedata(),cls);

               }catch (Exception e){
                    e.printStackTrace();
               }
           }

           // Success is reported even when map is null, so the page gets null data rather than an
           // error callback.
           result.setSuccess(true);
           result.data = map;
		   wvCallBackContext.success(result.toString());
       }
        // Actions other than "request" return true with no callback.
        return true;
    }

    private WingRequestDO  buildRequestDo(JSONObject jsonRequest){
        WingRequestDO requestDO = new WingRequestDO();
        String api = jsonRequest.getString("api");
        requestDO.setAPI_NAME(api);
        String v = jsonRequest.getString("v");
        requestDO.setVERSION(v);
        // getBoolean gives null when "ecode" is absent, and that null is passed on unchanged.
        Boolean ecode = jsonRequest.getBoolean("ecode");
        requestDO.setNEED_ECODE(ecode);
        // "data" is a JSON string inside params; for example "{\"itemId\":1,\"wua\":true}" adds
        // itemId="1" to the request and sets isNeedWua to true.
        String data = jsonRequest.getString("data");
        if (!TextUtils.isEmpty(data)){
            JSONObject params = JSONObject.parseObject(data);
            if (params != null){
                Set<String> set = params.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    // "wua" is used only as a flag and is never forwarded as a request parameter.
                    if (key.equals("wua")){
                        if (params.getBoolean(key)){
                            isNeedWua = true;
                        }else{
                            isNeedWua = false;
                        }
                    }else{
                        // Every other value is sent in string form, so numbers and nested objects
                        // become strings.
                        requestDO.put(key, params.getString(key));
                    }
                }
            }
        }
        return requestDO;
    }
}
