/*
 * Forwards page-tracking calls from the JavaScript bridge to UTLog, choosing by params[0] in a
 * single if/else chain, so at most one action runs per call. Each call returns a result marked
 * successful whose data is a string map, which only getCamelCaseUrl fills, under key "pn".
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.HashMap;
import java.util.Map;

public class UTHandler  implements AliWvJsInterface {

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... params) {
	    String action = params[0];
		AliWvJSNativeResult result = new AliWvJSNativeResult();
		Map<String, String> rs = new HashMap<String, String>();
		result.setData(rs);
		if(action.equals("pageEnter") && params[1] != null){
			UTLog.pageEnter(context.getActivity(), params[1]);
		
		}else if(action.equals("pageLeave") && params[1] != null){	
			UTLog.pageLeave(context.getActivity(), params[1]);
		}else if(action.equals("pageProperties") && params[1] != null && params[2] != null){
			// Flattens the JSON object into strings: {"a":1,"b":"x"} becomes a→"1" and b→"x", and
			// a null value becomes "null" through String.valueOf.
			JSONObject json = JSONObject.parseObject(params[2]);
			Map<String, String> utResult = new HashMap<String, String>();
			for(Map.Entry<String, Object> entry : json.entrySet()){
				if(entry.getValue() instanceof String){
					utResult.put(entry.getKey(), (String)entry.getValue());
				}else{
					utResult.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			UTLog.pageProperties(context.getActivity(), utResult);
		}else if(action.equals("pageButtonClick")){
			// params[1] is passed as is, including null.
			UTLog.pageButtonClick(params[1]);
		}else if(action.equals("listPositionItemSelected") && 
					params[1] != null && 
					params[2] != null
					){
			// params[2] must be a decimal integer such as "3" for position 3; any other text
			// throws NumberFormatException.
			int pos = Integer.parseInt(params[2]);
			UTLog.listPositionItemSelected(params[1], pos);
		}else if(action.equals("getCamelCaseUrl") && params[1] != null){
			String pn = CamelCaseUtil.urlToCamelCase(params[1]);
			rs.put("pn", pn);
		}else if(action.equals("pageButtonClickExt") && 
				 params[1] != null && 
				 params[2] != null){
			String v5Type = params[1];
			UTLog.pageButtonClickExt(v5Type, params[2]);
		}
		// Set to true even when no action matched.
		result.success = true;
		return result;
		
	}
	
}
