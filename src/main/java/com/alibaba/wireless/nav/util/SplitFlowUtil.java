/*
 * Rewrites a URL to one of two targets to split traffic between them. Rules come from the online
 * "split_flow" setting, cached once non-empty, and getSplitURl returns the first rule result that
 * differs from its input. A rule applies when its source_url is absent or equals the input's
 * scheme, host and path. The device's bucket is the lowercase hex MD5 of its device ID: if that
 * ends with any listed suffix the URL becomes target_a, otherwise target_b if set. Either target
 * gets the input's query parameters appended.
 */
package com.alibaba.wireless.nav.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AliOnLineSettings;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

public class SplitFlowUtil {
    public static final String SPLIT_KEY_OFFER ="offer";
    private static final String SPLIT_RULE = "split_flow";
    private static SplitFlowUtil instance = null;
    private JSONArray mSplitRule;
    private final static String SOURECEURL_TAG="source_url";
    private final static String TARGETAURL_TAG="target_a";
    private final static String TARGETBURL_TAG="target_b";
    private final static String PARAMETER_TAG="rule";

    public synchronized static SplitFlowUtil getInstance(){
        if(instance==null){
            instance=new SplitFlowUtil();
        }
        return instance;
    }


    public String getMD5ByDeviceId(Context context){
        String deviceId = DeviceIDManager.getInstance().getDeviceID(context);
        String deviceIdMd5 = GetMD5Code(deviceId);

        return deviceIdMd5;
    }

    /**
     * An empty input is replaced by the current time in milliseconds, so such a device's digest
     * differs between calls. The result is null only when MD5 is unavailable, and the bytes come
     * from the platform default charset.
     */
    private String GetMD5Code(String strObj) {
        String resultString = null;
        if (TextUtils.isEmpty(strObj)) {
            strObj = String.valueOf(System.currentTimeMillis());
        }
        try {
            resultString = new String(strObj);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = byteToString(md.digest(strObj.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    private static final String[] strDigits = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b",
            "c", "d", "e", "f"
    };

    private String byteToString(byte[] bByte) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sBuffer.append(byteToArrayString(bByte[i]));
        }
        return sBuffer.toString();
    }

    /**
     * Maps a byte to two lowercase hex digits: -1 becomes 255, giving 15 and 15, so "ff", and 10
     * gives "0a". A 16-byte MD5 digest therefore yields 32 characters.
     */
    private String byteToArrayString(byte bByte) {
        int iRet = bByte;
        if (iRet < 0) {
            iRet += 256;
        }
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        return strDigits[iD1] + strDigits[iD2];
    }



    /*
      Rules come from the online "split_flow" setting as a JSON array of objects
      with the keys source_url, rule, target_a and target_b.
     */
    public JSONArray getSplitRule(){
        // A null or empty result is not kept, so the setting is read again on the next call. A
        // non-empty array is kept for the life of this object.
        if(mSplitRule!=null&&mSplitRule.size()>0){
            return mSplitRule;
        }
        String splitRule = AliOnLineSettings.instance().getOnlineEnvStr(SPLIT_RULE);
        mSplitRule = JSONArray.parseArray(splitRule);
        return mSplitRule;
    }

    public String getSplitURl(String url){
        getMD5ByDeviceId(AppUtil.getApplication());
        JSONArray ruleArray = getSplitRule();
        if(ruleArray!=null){
            for(int i =0;i<ruleArray.size();i++){
                JSONObject obj = ruleArray.getJSONObject(i);
                String splitUrl = disposeURL(obj,url);
                // A rule that leaves the URL unchanged, including one whose chosen target equals
                // the input, counts as no match, and the next rule is tried.
                if(!url.equals(splitUrl)){
                    return splitUrl;
                }
            }
        }
        return url;
    }

    public String disposeURL(JSONObject obj,String url){
        String sourceUrl = obj.getString(SOURECEURL_TAG);
        String split_rules = obj.getString(PARAMETER_TAG);
        if(!TextUtils.isEmpty(split_rules)){
            Uri uri = Uri.parse(url);
            if(sourceUrl==null||(sourceUrl.equals(uri.getScheme()+"://"+uri.getHost()+uri.getPath()))){
                String md5DeviceId = getMD5ByDeviceId(AppUtil.getApplication());
                String[] ruleArray = split_rules.split(",");
                String targetA = obj.getString(TARGETAURL_TAG);
                String targetB = obj.getString(TARGETBURL_TAG);
                for(String rule:ruleArray){
                    // Suffixes are tested in the listed order against the lowercase hex digest, so
                    // a rule "0,1" sends digests ending in 0 or 1 to target_a.
                    if(md5DeviceId.endsWith(rule)){
                        url =  updateUrl(targetA,uri);
                        return url;
                    }
                }
                if(!TextUtils.isEmpty(targetB)) {
                    url = updateUrl(targetB, uri);
                }
               return url;
            }

        }

       return url;
    }



    /**
     * Appends the source's query parameters to the target, the first after "?" and the rest after
     * "&&": query a=1&b=2 on target T gives "T?a=1&&b=2". Values are the decoded forms and are
     * appended without re-encoding, and empty names are skipped.
     */
    private String  updateUrl(String url,Uri uri){
        Set<String> parameters = uri.getQueryParameterNames();

        if(parameters!=null){
            int i = 0;
            for(String key:parameters){
                if(!TextUtils.isEmpty(key)){
                    if(i==0){
                        url = url+"?"+key+"="+uri.getQueryParameter(key);
                    }else{
                        url = url+"&&"+key+"="+uri.getQueryParameter(key);
                    }
                    i++;
                }
            }
        }
        return url;
    }
}
