/*
 * Script bridge plugin. handler picks an action by the name in args[0] and reads args[1] as a JSON
 * string or a raw value. It answers with string entries in a result map: device, user, version and
 * time facts, cache reads and writes, contact saving and vibration. Every action, including
 * unknown ones, is marked successful. execute serves "isBuyer" through a callback and returns true
 * for any action name.
 */
package com.alibaba.wireless.weidian.windvane;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AliConfig;
import com.alibaba.wireless.util.LauncherUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.AliWvToastHandler;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.HashMap;
import java.util.Map;

public class ToolHandler extends AliWvApiPlugin implements AliWvJsInterface{
  
  @Override
  public AliWvJSNativeResult handler(AliWvContext aliwvcontext, String ... args) {
    String action = args[0];
    AliWvJSNativeResult nativeResult = new AliWvJSNativeResult();
    Map<String, Object> rs = new HashMap<String, Object>();
    nativeResult.setData(rs);
    Context context=aliwvcontext.getBaseContext();
    // The first three actions check args[1] for null; getCacheKey, putCacheKey and shake read it
    // without a check, so callers must pass at least two arguments for those.
    if(action.equals("hasShortcut") && args[1] != null){
      JSONObject params = JSONObject.parseObject(args[1]);
      String title = params.getString("title");
      boolean hasShortCut = LauncherUtil.hasShortcutNotToast(aliwvcontext.getBaseContext(), title);
      // The flag is sent as the string "true" or "false", not a boolean.
      rs.put("hasShortCut", Boolean.toString(hasShortCut));
    }else if(action.equals("createShortcut") && args[1] != null){
      JSONObject params = JSONObject.parseObject(args[1]);
      params.getString("icon");
      params.getString("title");
      params.getString("companyurl");
    }else if (action.equals("saveContactInfo") && args[1] != null){
      JSONObject params = JSONObject.parseObject(args[1]);
      String name = params.getString("name");
      String telno = params.getString("telno");
      String mobileno = params.getString("mobileno");
      // Saves only when neither number is already stored; a null number counts as absent. For
      // example, a null telno and a new mobileno lead to a save.
      if (!(ContactUtil.isPeopleExist(context, telno)  || ContactUtil.isPeopleExist(context, mobileno) )){
          ContentValues values = new ContentValues();  
          // Inserting empty values creates a bare raw contact; its id is taken from the returned
          // URI, and every data row below hangs off it.
          Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values); 
          long rawContactId = ContentUris.parseId(rawContactUri);
          // Empty fields are skipped, so a contact may end up with just a name or just one number.
          if (!TextUtils.isEmpty(name)) {
            ContactUtil.saveContactName(context, name, rawContactId);
          }
          if (!TextUtils.isEmpty(telno)) {
            ContactUtil.saveContactTelNumber(context, telno, rawContactId);
          }

          if (!TextUtils.isEmpty(mobileno)) {
            ContactUtil.saveContactMobileNumber(context, mobileno, rawContactId);
          }
          AliWvToastHandler tipHandler = new AliWvToastHandler();
          tipHandler.tip(context, "保存联系人成功");
      }else{
        AliWvToastHandler tipHandler = new AliWvToastHandler();
        tipHandler.tip(context, "该号码已经存在");
      }
    }else if(action.equals("getDeviceID")){
      String deviceid = DeviceIDManager.getInstance().getLocalDeviceID(context);
      rs.put("deviceid", deviceid);
    } else if (action.equals("getUserID")) {
      String userID = LoginStorage.getInstance().getUserId(); 
      rs.put("userid", userID);
    } else if(action.equals("getAppVersion")){
      String appversion = AliBaseApplication.getInstance().getV5Version();
      // The version gets an "Android_" prefix, e.g. "1.0" becomes "Android_1.0".
      rs.put("appversion", "Android_" + appversion);
    }else if(action.equals("getPhoneType")){
      String phonetype = AliConfig.getPhoneType();
      rs.put("phonetype", phonetype);
    }else if(action.equals("getServerTime")){
      String servertime = String.valueOf(TimeStampManager.getServerTime());
      rs.put("servertime", servertime);
    }else if(action.equals("getImei")){
      String imei =AliConfig.getOsImei();
      rs.put("imei", imei);
    }else if(action.equals("getCacheKey")){
      String key = args[1];
      // Here args[1] is the cache key itself, not JSON.
      String content = AliConfig.getCacheKeyContent(key);
      rs.put("content", content);
    }else if (action.equals("putCacheKey")){
      JSONObject params = JSONObject.parseObject(args[1]);
      // Input that parses to null gets "fail" and writes nothing.
      if (params == null){
        rs.put("result", "fail");
      }else{
        // Each top-level pair is stored with its value converted to a string, e.g. {"k":5} stores
        // "5" under "k".
        for (String  key:params.keySet()){
          AliConfig.putCacheKeyContent(key, params.getString(key));
        }
        rs.put("result", "success");
      }
    }else if (action.equals("shake")){
      String time = args[1];
      // Vibration lasts 3000 ms by default; "500" gives 500 ms, and text that does not parse, such
      // as "abc", keeps 3000.
      long triggeTime = 3000;
      if(!TextUtils.isEmpty(time)){
        try {
          triggeTime = Long.parseLong(time);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      vib.vibrate(triggeTime);
    }
    // Success is set regardless of which branch ran or whether any ran.
    nativeResult.success = true;
    
    return nativeResult;
  }

  @Override
  public boolean execute(String action, String params, WVCallBackContext callback) {

    // Replies through the callback with isbuyer set to true; other action names get no callback
    // but still return true.
    if (action.equals("isBuyer")) {
      HashMap<String, Object> data = new HashMap<String, Object>();
      boolean isbuyer = true;
      if (isbuyer) {
        data.put("isbuyer", true);
      } else {
        data.put("isbuyer", false);
      }
      AliWvJSNativeResult callbackResult = new AliWvJSNativeResult();
      callbackResult.setSuccess(true);
      callbackResult.data = data;
      callback.success(callbackResult.toString());
    }
    return true;
  }

}
