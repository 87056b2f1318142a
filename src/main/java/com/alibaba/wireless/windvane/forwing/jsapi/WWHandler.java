package com.alibaba.wireless.windvane.forwing.jsapi;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.net.WWMtopRequest;
import com.alibaba.wireless.windvane.net.WWMtopResponse;
import com.alibaba.wireless.windvane.net.WWStatusCheckResult;

import java.util.HashMap;
import java.util.Map;

public class WWHandler extends AliWvApiPlugin implements AliWvJsInterface {

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... params) {
	    String action = params[0];
		AliWvJSNativeResult result = new AliWvJSNativeResult();
		Map<String, String> rs = new HashMap<String, String>();
		result.setData(rs);
		if(action.equals("isLogin")){
			LoginStorage iuserLogin = LoginStorage.getInstance();
			boolean isLogin = iuserLogin.getSid() != null;
			rs.put("loginstatus", String.valueOf(isLogin));
		}else if(action.equals("openWW") && params[1] != null){
			JSONObject jsonObject = JSONObject.parseObject(params[1]);
			String id = jsonObject.getString("id");
			String clientID = jsonObject.getString("clientID");
			String siteID = jsonObject.getString("siteID");
			String offerPicUrl = jsonObject.getString("offerPicUrl");
			String offerTitle = jsonObject.getString("offerTitle");
			String offerPrice = jsonObject.getString("offerPrice");
			String offerVolume = jsonObject.getString("offerVolume");
			String offerId = jsonObject.getString("offerId");
			if(TextUtils.isEmpty(siteID)){
				siteID = "cnalichn";
			}
			String url = "http://wangwang.m.market.example/index.htm?id="+id+"&siteid="+siteID+"&clientid="+clientID;
			if(!TextUtils.isEmpty(offerPicUrl)){
				url = url+"&offerPicUrl="+offerPicUrl;
			}
			if(!TextUtils.isEmpty(offerTitle)){
				url = url+"&offerTitle="+offerTitle;
			}
			if(!TextUtils.isEmpty(offerPrice)){
				url = url+"&offerPrice="+offerPrice;
			}
			if(!TextUtils.isEmpty(offerVolume)){
				url = url+"&offerVolume="+offerVolume;
			}
			if(!TextUtils.isEmpty(offerId)){
				url = url+"&offerId="+offerId;
			}
			Nav.from(context.getBaseContext()).to(Uri.parse(url));
		}
		
		result.success = true;
		return result;
	}
	
	@Override
	public String[] transformerParamter(String paramter){
		return super.transformerParamter(paramter);
	}
	
	@Override
	public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
		if(action.equals("isUserLogin") && params != null){
			JSONObject jsonObject = JSONObject.parseObject(params);
			WWMtopRequest inputDO = new WWMtopRequest();
			inputDO.setUid(jsonObject.getString("id"));
			inputDO.setSite(jsonObject.getString("siteID"));
			NetService netService = ServiceManager.get(NetService.class);		
			NetRequest netRequest =new NetRequest(inputDO, WWMtopResponse.class);
			NetResult reponse = netService.syncConnect(netRequest);
			AliWvJSNativeResult result = new AliWvJSNativeResult();
			Map<String, Object> map = new HashMap<String, Object>();
			result.data = map;
			result.setSuccess(true);
			if(reponse != null){
				WWMtopResponse data = (WWMtopResponse)reponse.getData();
				if(data != null){
					WWStatusCheckResult checkResult = (WWStatusCheckResult)data.getData();
					map.put("loginstatus", String.valueOf(checkResult.getResult()));
				}else{
					map.put("loginstatus", String.valueOf("0"));
				}
				wvCallBackContext.success(result.toString());
		    }else{
		    	map.put("loginstatus", String.valueOf("0"));
				wvCallBackContext.error(result.toString());
			}				
		}else if(action.equals("sendMessage")){
			if(params != null){
				try{
					JSONObject jsonObject = JSONObject.parseObject(params);
					String message = jsonObject.getString("message");
					String clientID = jsonObject.getString("clientID");
					String siteID = jsonObject.getString("siteID");
					String id = jsonObject.getString("id");
					String url = "http://wangwang.m.market.example/index.htm?id="+id+"&siteid="+siteID+"&clientid="+clientID+"&businessID="+action+"&message="+message;
					Nav.from(null).to(Uri.parse(url));
				}catch (Exception e){
					ToastUtil.showToast("失败");
				}
			}
		}else if("messageBrief".equals(action)){
			doMessageBrief(params, wvCallBackContext);
		}
		return true;
	}
	
	private void doMessageBrief(String params, WVCallBackContext wvCallBackContext){
		if(!TextUtils.isEmpty(params)){
			try{
			    ApplicationBundleContext bundleContext = ApplicationBundleContext.getInstance();
			    IWW service = (IWW)bundleContext.getService(IWW.class);
			    int nored = service.getNoRedPointNum();
			    int red = service.getRedPointNum();
			    AliWvJSNativeResult result = new AliWvJSNativeResult();
			    Map<String, Object> map = new HashMap<String, Object>();
			    result.data = map;
			    map.put("wangwangMessageCount", red + nored); 
			    map.put("wangwangSystemCount", 0);
			    map.put("wangwangContractCount",0);
			    result.setSuccess(true);
			    wvCallBackContext.success(result.toString());
			}catch (Exception e){
				ToastUtil.showToast("失败");
			}	
		}
	}

}
