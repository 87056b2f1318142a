/*
 * Describes one network call: the payload object, the class the response is parsed into, and a
 * string map of options. The POST, cache-before-network and etag cache time settings live in that
 * map as "true"/"false" or decimal text, so setApiParams replaces them along with everything else.
 * getCacheKey turns the session id and the payload's non-null values into an MD5 key, each part
 * followed by "|".
 */
package com.alibaba.wireless.net;

import android.text.TextUtils;

import com.alibaba.wireless.util.security.MD5;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetRequest {
	/**
	 * Either a bean whose declared fields feed the cache key, or a Map whose values do.
	 */
	protected Object requestDO ;
	private Class<?> outputClass;
	private HashMap<String, String> apiParams = new HashMap<String, String>();

    public static final String REQUEST_METHOD = "RequestMethod";
    public static final String USE_CACHE_BEFORE_NET_REQUEST = "UseCacheBeforeNetRequest";
    public static final String ALI_ETAG_CACHE_TIME = "AliEtag-Cache-Time";

    public NetRequest(Object requestDO, Class<?> outputClass) {
        this.requestDO = requestDO;
        this.outputClass = outputClass;
    }

    public void addApiProperty(String key, String value) {
        apiParams.put(key, value);
    }

	public Class<?> getOutputClass() {
		return outputClass;
	}

	public Object getRequestDO() {
		return requestDO;
	}

    /**
     * Returns the live map, so callers' writes, such as the hasProcessedLocal mark, change this
     * request.
     */
    public HashMap<String, String> getApiParams() {
        return apiParams;
    }

    public void setApiParams(HashMap<String, String> apiParams) {
        this.apiParams = apiParams;
    }

	public void setUseCacheBeforeNetRequest(boolean isUseCacheBeforeNetRequest){
        apiParams.put(USE_CACHE_BEFORE_NET_REQUEST,isUseCacheBeforeNetRequest?Boolean.TRUE.toString():Boolean.FALSE.toString());
	}

	public boolean isUseCacheBeforeNetRequest(){
        // Any stored value other than "true", including no value, reads as false; isMethodPost
        // works the same way.
        return Boolean.TRUE.toString().equals(apiParams.get(USE_CACHE_BEFORE_NET_REQUEST));
	}


    public void setMethodPost(boolean isMethodPost) {
        apiParams.put(REQUEST_METHOD,isMethodPost?Boolean.TRUE.toString():Boolean.FALSE.toString());
    }

    public boolean isMethodPost() {
        return Boolean.TRUE.toString().equals(apiParams.get(REQUEST_METHOD));
    }

    public void setEtagCacheTime(long etagCacheTime) {
        apiParams.put(ALI_ETAG_CACHE_TIME, String.valueOf(etagCacheTime));
    }

    public String getEtagCacheTime() {
		return apiParams.get(ALI_ETAG_CACHE_TIME);
    }


	/**
	 * Example: sid "s1" and a bean with fields a="x", b=null, c=3 in that order build "s1|x|3|",
	 * which is then hashed. Only values go in, so a="x",b=null and a=null,b="x" give the same key.
	 * The order is whatever getDeclaredFields returns.
	 */
	public String getCacheKey(String sid) {
    	 StringBuilder result = new StringBuilder(0);
    	 if(!TextUtils.isEmpty(sid)){
    		 result.append(sid);
    		 result.append("|");
    	 }
    	 
    	 // Reflection is skipped only for java.* maps. A Map subclass from any other package
    	 // contributes its fields first and then its entries.
    	 if(requestDO!=null && !(requestDO instanceof Map && requestDO.getClass().getName().startsWith("java."))){
    		Class<?> c = requestDO.getClass();
    	 	Field[] fields = c.getDeclaredFields();
	        for(int i =0;i<fields.length;i++) {
	        	 Object value = null;
	        	 String name = fields[i].getName();
	        	 // The two flags, names containing "$" such as synthetic fields, serialVersionUID
	        	 // and ORIGINALJSON are left out, compared ignoring case. Any other static field
	        	 // is read and included.
	        	 if("NEED_ECODE".equalsIgnoreCase(name)){
	        		continue;
	        	 }else if("NEED_SESSION".equalsIgnoreCase(name)){
	        		 continue;
	        	 }else if(name.indexOf("$")>-1){
	        		 continue;
	        	 }else if("serialVersionUID".equalsIgnoreCase(name)){
	        		 continue;
	        	 }else if("ORIGINALJSON".equalsIgnoreCase(name)){
	        		 continue;
	        	 }
	        	 // A field that can't be read keeps value null and is left out of the key without
	        	 // notice.
	        	 try {
						fields[i].setAccessible(true); 
						value = fields[i].get(requestDO);
				 } catch (SecurityException e) {
					e.printStackTrace();
				 } catch (IllegalArgumentException e) {
					e.printStackTrace();
				 } catch (IllegalAccessException e) {
					e.printStackTrace();
				 }
				 if(value != null){
					result.append(value);
				    result.append("|");
				 }
	        }
    	 }
    	 
    	// For a Map request, non-null values are added after any declared fields; a java.* map
    	// class's own fields (its table and counters) are left out. The same key names are
    	// skipped, and order follows the map's key iteration.
    	if(requestDO instanceof Map) {
			 Map map = (Map)requestDO ;
		 	 Set<?> keySet = map.keySet();
		 	 for (Object key : keySet) {
		 		 // 获得key
		 		 Object value = map.get(key); // 获得值
		 		 if(value!=null){
		 			 String strValue = value.toString() ;
		 			 String name = key.toString();
		 			 if("NEED_ECODE".equalsIgnoreCase(name)){
				        continue;
				     }else if("NEED_SESSION".equalsIgnoreCase(name)){
				         continue;
				     }else if(name.indexOf("$")>-1){
				         continue;
				     }else if("serialVersionUID".equalsIgnoreCase(name)){
				         continue;
				     }else if("ORIGINALJSON".equalsIgnoreCase(name)){
				         continue;
				     }
		 			
			 		 result.append(strValue);
			 		 result.append("|");
			 	 }
			 }
		}
    	
    	return MD5.getMD5(result.toString().getBytes());
	}
	 

}
