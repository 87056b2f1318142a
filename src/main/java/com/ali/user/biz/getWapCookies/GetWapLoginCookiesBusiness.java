/*
 * Fetches the login cookies for web pages through a synchronous mtop call, made only while the
 * current login session is valid. The caller's referer goes into the request. The response is
 * converted into a typed output object, and its string-array result is returned, or null at any
 * failure.
 */
package com.ali.user.biz.getWapCookies;

import com.ali.user.biz.api.Login;
import com.ali.user.biz.getWapCookies.mtop.ComTaobaoMtopLoginGetWapLoginCookiesRequest;
import com.ali.user.biz.getWapCookies.mtop.ComTaobaoMtopLoginGetWapLoginCookiesResponse;
import com.ali.user.constants.LoginConstants;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.taobao.login4android.session.SessionManager;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class GetWapLoginCookiesBusiness {
	
	/**
	 * 获取Waplogin的cookie接口
	 */
	public String[] getWapCookies(String ref, boolean bTrack){
		
		// With no valid session, no request is made and the method falls through to return null.
		if(Login.checkSessionValid()) {
			
			ComTaobaoMtopLoginGetWapLoginCookiesRequest mtopRequest = new ComTaobaoMtopLoginGetWapLoginCookiesRequest();
			mtopRequest.apiReferer = ref;
			
			// The call blocks the thread. It is tagged with the app's TTID, business code 94 and
			// the current session's user id.
			MtopResponse mtopResponse = Mtop.instance(DataProviderFactory.getApplicationContext())
			.build(mtopRequest, DataProviderFactory.getDataProvider().getTTID())
			.setBizId(LoginConstants.MTOP_BIZ_CODE)
			.setReqUserId(SessionManager.getInstance(DataProviderFactory.getApplicationContext()).getUserId())
			.syncRequest();
			
			ComTaobaoMtopLoginGetWapLoginCookiesResponse response = (ComTaobaoMtopLoginGetWapLoginCookiesResponse) MtopConvert
					.mtopResponseToOutputDO(mtopResponse, ComTaobaoMtopLoginGetWapLoginCookiesResponse.class);
			// Returns null if the conversion, its data or the result array is missing, so callers
			// must check for null.
			if(response == null || response.getData() == null || response.getData().result == null) {
				return null;
			} else {
				String[] result = response.getData().result;
				if(bTrack && result == null){
					Login.session.appendEventTrace(", Event:refreshCookiesFailed");
				}
				return result;
			}
		}
		
		return null;
	}
	
}
