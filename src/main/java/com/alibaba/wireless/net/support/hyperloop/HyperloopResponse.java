/*
 * Holds one Hyperloop reply and decodes it lazily. The raw bytedata is a 4-byte length, then a
 * JSON header of that length, then a body that is decoded by serialization type and read as an API
 * answer. Setters and initHyperloopResponse load the raw bytes and the transport code. The parsing
 * getters call parseJsonByte on first use, which fills the header, retMsg, api, v, data and
 * dataJsonObject, and on success retCode too, then sets bParsed. bParsed is never cleared, so
 * bytedata and action must be in place before the first parsing getter runs; later changes are not
 * parsed again.
 */
package com.alibaba.wireless.net.support.hyperloop;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.device.DeviceIDManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Hyperloop response
 */
public class HyperloopResponse implements Serializable {

    private static final long serialVersionUID = -773750587618106573L;


    private static final String TAG = "hyperloop.Response";


    /** 服务ID */
    public String serviceId;
    
    /** 回复数据ID */
    public String dataId;

    /**
     * Used only to build the schema MD5 cache key during parsing; if it is still null then, the
     * key ends in the text "null".
     */
    private String action;


    /**
     * 非200的异常信息定义,例如404 or 502 for hyperloop statusCode
     */
    private int responseCode;
    
    /**
     * Filled by parseJsonByte from the first ret entry, or with a fixed error code on empty input
     * or a thrown parse; getRetCode itself never starts the parse.
     */
    private String retCode;
    
    private String retMsg;
    
    private String api;
    
    private String v;
    
    /**
     * Decoded body: set only when the header status is 200, where the raw slice is replaced by the
     * HyperloopCodec output; otherwise it stays null.
     */
    private byte[] data;
    
    private JSONObject dataJsonObject;
    
    /**
     * Raw reply bytes, the only input parseJsonByte reads.
     */
    private byte[] bytedata;
    
    private Map<String, List<String>> headerFields;
    
    /**
     * Tri-state: null before any parse or after empty bytedata, true when the header parsed
     * (whatever its statusCode), false when parsing threw.
     */
    private Boolean parseStatus;

    /**
     * Volatile so that the unlocked first checks in parseJsonByte and the getters see a parse
     * finished on another thread; once true it stays true, so each object parses at most once.
     */
    private volatile boolean bParsed = false;

    /**
     * Created up front so getters can read its fields before any parse; those fields stay null
     * until parseJsonByte runs.
     */
    private ResponseHeader header = new ResponseHeader();


    /**
     * header length
     */
    private static final int HEADER_BYTE_LENGTH = 4;
    
    public HyperloopResponse(){
    }
    
    /**
     * Loads the raw reply without touching parse state, so it only takes effect if no parsing
     * getter has run on this object yet.
     */
    public void initHyperloopResponse(String serviceId, String dataId, int errorCode, byte[] bytedata){
        this.serviceId = serviceId;
        this.dataId = dataId;
        this.responseCode = errorCode;
        this.bytedata = bytedata;
    }
    
    /**
     * Copies the raw inputs, action and sync but no parsed field, so the new object parses on its
     * own over the same bytedata array reference.
     */
    public void initHyperloopResponse(HyperloopResponse rsp){
        this.serviceId = rsp.serviceId;
        this.dataId = rsp.dataId;
        this.responseCode = rsp.getResponseCode();
        this.bytedata = rsp.bytedata;
        this.sync = rsp.sync;
        this.action = rsp.getAction();
    }
    
    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    /**
     * Same lazy gate as the getters below: parse only while the field is null and no parse has
     * run, so a field still null after parsing does not cause a second attempt.
     */
    public String getRetMsg() {
        if(retMsg == null && !bParsed){
            parseJsonByte();
        }
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getApi() {
        if(api == null && !bParsed){
            parseJsonByte();
        }
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        if(v == null && !bParsed){
            parseJsonByte();
        }
        return v;
    }

    public byte[] getData() {
        if(dataJsonObject == null && !bParsed){
            parseJsonByte();
        }
        
        // Null unless parsing reached the status-200 branch.
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public JSONObject getDataJsonObject() {
        if(dataJsonObject == null && !bParsed){
            parseJsonByte();
        }
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }
    
    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * get head statusCode
     */
    public int getStatusCode() {
        if(header.statusCode == null && !bParsed){
            parseJsonByte();
        }
        // A missing or unparsed status is reported as 0, not null.
        return header.statusCode == null ? 0 : header.statusCode;
    }
    
    /**
     * 获取返回数据类型
     */
    public String getResponsepSerialType() {
        if(header.respSerialType == null && !bParsed){
            parseJsonByte();
        }
        return header.respSerialType;
    }

    /**
     * Splits bytedata into a 4-byte header length, a JSON header and a body, then decodes the body.
     */
    public void parseJsonByte(){
        // Double-checked locking: the outer test skips the lock once parsed, and the inner test
        // stops a thread that waited on the lock from parsing again.
        if (!bParsed) {
            synchronized (this) {
                if (!bParsed) {
                    // Empty input ends here with a fixed error code and message and bParsed set,
                    // leaving parseStatus null so isParseSuccess returns false.
                    if(bytedata == null || bytedata.length == 0){
                        this.retCode = "ANDROID_SYS_JSONDATA_BLANK";
                        this.retMsg = "\u8fd4\u56deDATA\u4e3a\u7a7a";
                        bParsed = true;
                        return;
                    }

                    try {
                        // Example: a 100-byte bytedata whose first 4 bytes give headLength 30 has
                        // its header in bytes 4 to 33 and a 66-byte body from offset 34; a
                        // headLength that does not fit makes the array steps throw, and the catch
                        // reports a parse error.
                        byte[] lenbyte = new byte[4];
                        System.arraycopy(bytedata, 0, lenbyte, 0, lenbyte.length);
                        int headLength = HyperloopUtil.bytes2int(lenbyte);
                        byte[] headbyte = new byte[headLength];
                        System.arraycopy(bytedata, lenbyte.length, headbyte, 0, headbyte.length);
                        // Decoded with the platform default charset.
                        String headerStr = new String(headbyte);
                        JSONObject headerJson = JSONObject.parseObject(headerStr);

                        header.statusCode = headerJson.getInteger(ResponseHeader.STATUS_CODE);
                        header.respSerialType = headerJson.getString(ResponseHeader.SERIALIZE_TYPE);
                        header.schemaMD5 = headerJson.getString(ResponseHeader.SCHEMA_MD5);
                        // Stored in the persisted cache under a key built from action; an empty or
                        // missing MD5 leaves the cache untouched.
                        if (!TextUtils.isEmpty(header.schemaMD5)) {
                          HyperloopCacheManager.putPersistedCache("hyperloop_action_vs_schemaMD5_" + action, header.schemaMD5);
                        }

                        // Only a 200 header leads to body decoding; any other status is sent as a
                        // failure event and still counts as a successful parse, with no retCode or
                        // retMsg set.
                        if (header.statusCode.intValue() == 200) {
                            Properties properties = new Properties();
                            properties.put("deviceId", DeviceIDManager.getInstance().getDeviceID(null));
                            properties.put("network", HyperloopUtil.getConnectType(AliBaseApplication.getInstance()));
                            UTLog.customEvent("hyperloop_rpc_response_success", properties);

                            // Body length is the total minus the 4 length bytes and the header
                            // bytes.
                            data = new byte[bytedata.length - lenbyte.length - headbyte.length];
                            System.arraycopy(bytedata, lenbyte.length + headbyte.length, data, 0, data.length);
                            Log.i(TAG, "header length : " + headLength);
                            Log.i(TAG, "header string : " + headerStr);
                            // The codec is picked by respSerialType. A body it cannot decode fails
                            // the parse, so the request is sent again asking for the next type.
                            data = HyperloopCodec.decode(header.respSerialType, data);
                            String dataStr = null;
                            if (data != null) {
                                dataStr = new String(data);
                            }
                            Log.i(TAG, "body date : " + dataStr);
                            // The body is the API's answer {"api","v","ret","data"}.
                            JSONObject answer = JSONObject.parseObject(dataStr);
                            // Only the first ret entry is used, split once on "::": "SUCCESS::ok"
                            // gives retCode "SUCCESS" and retMsg "ok", "A::b::c" gives "A" and
                            // "b::c", and "FAIL" gives "FAIL" with retMsg null.
                            String[] ret = answer.getJSONArray("ret").getString(0).split("::", 2);
                            retCode = ret[0];
                            retMsg = ret.length > 1 ? ret[1] : null;
                            api = answer.getString("api");
                            v = answer.getString("v");
                            dataJsonObject = answer.getJSONObject("data");
                            parseStatus = true;
                        } else {
                            Properties properties = new Properties();
                            properties.put("deviceId", DeviceIDManager.getInstance().getDeviceID(null));
                            properties.put("network", HyperloopUtil.getConnectType(AliBaseApplication.getInstance()));
                            properties.put("statusCode", header.statusCode);
                            properties.put("msg", headerJson.toJSONString());
                            UTLog.customEvent("hyperloop_rpc_response_failed", properties);

                            parseStatus = true;
                        }
                    } catch (Throwable e) {
                        parseStatus = false;
                        Log.i(TAG, e.getMessage());
                        this.retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
                        this.retMsg = "\u89e3\u6790JSONDATA\u9519\u8bef";
                    } finally {
                        // Set in finally so that a failed parse is not retried by later getters.
                        bParsed = true;
                    }
                }
            }
        }

    }


    public boolean isApiSuccess() {
        if(header.statusCode == null && !bParsed){
            parseJsonByte();
        }
        // Needs both a header status accepted by HyperloopErrorConstant and non-null bytedata, so
        // a response with no raw bytes is never an API success.
        return HyperloopErrorConstant.isSuccess(header.statusCode) && this.getBytedata() != null;
    }

    public boolean isResponseSuccess(){
        // Checks only the transport code given at init, without parsing.
        return responseCode == 200;
    }

    /**
     * bytedata parse is success.
     */
    public boolean isParseSuccess(){
        if (parseStatus == null && !bParsed) {
            parseJsonByte();
        }
        return parseStatus != null && parseStatus;
    }

    public ResponseHeader getHeader() {
        return header;
    }


    /**
     * Header values read from the JSON header, keyed by the constants below; parseJsonByte fills
     * only statusCode, respSerialType and schemaMD5.
     */
    class ResponseHeader {

        public static final String STATUS_CODE = "statusCode";      //服务器返回的请求值
        public static final String SERIALIZE_TYPE = "respSerialType";// 响应序列化方式 键名
        public static final String SCHEMA_MD5 = "schemaMD5";   //缓存依据
        public static final String ALI_ETAG = "aliEtag";
        public static final String DATA_ID = "dataId";
        public static final String SCHEMA_MAP = "schemaMap";
        public static final String SERVER_INFO_MAP = "serverInfoMap";


        /**
         * response status code
         */
        private Integer               statusCode;

        /**
         * response serialize type
         */
        private String                respSerialType;

        /**
         * response biz code
         */
        private String                bizCode;

        /**
         * response biz msg
         */
        private String                bizMsg;

        /**
         * response biz data   scheme MD5
         */
        private String                schemaMD5;


        private String        aliEtag;

        /**
         * response data Id
         */
        private String                dataId;


        /**
         * response schema map
         */
        private String                schemaMap;

        /**
         * response server info
         */
        private String                serverInfoMap;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Public flag carried over by initHyperloopResponse(HyperloopResponse); nothing else in this
     * class reads it.
     */
    public boolean sync;

}
