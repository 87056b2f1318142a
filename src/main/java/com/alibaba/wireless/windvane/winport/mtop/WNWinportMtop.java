/*
 * Sends the two network calls a shop page needs: loading the shop info and the add-or-cancel
 * favorite request. Each method builds a request object and hands it to a fresh AliApiProxy for an
 * asynchronous call. The result reaches the caller's V5RequestListener, typed to the data object
 * held by the response class named in that call. The class keeps no state and cannot be
 * instantiated, so calls do not affect one another.
 */
package com.alibaba.wireless.windvane.winport.mtop;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.ma.request.V5RequestListener;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.windvane.winport.mtop.model.WNWinportFavoriteInfo;
import com.alibaba.wireless.windvane.winport.mtop.model.WNWinportFavoriteResponse;
import com.alibaba.wireless.windvane.winport.mtop.model.WNWinportInfo;
import com.alibaba.wireless.windvane.winport.mtop.model.WNWinportInfoResponse;
import com.alibaba.wireless.windvane.winport.mtop.request.WNWinportFavoriteRequest;
import com.alibaba.wireless.windvane.winport.mtop.request.WNWinportInfoAuthRequest;
import com.alibaba.wireless.windvane.winport.mtop.request.WNWinportInfoNoAuthRequest;

public class WNWinportMtop {

    /**
     * Private so that the class is used only through its static methods.
     */
    private WNWinportMtop() {
        super();
    }

    /**
     * 获取企业旺铺数据，已登录时使用需要鉴权的请求
     *
     * @param memberId 商家 memberId
     * @param listener 结果回调
     */
    public static void loadWinportDataWithMemberId(String memberId, String wapDomain, boolean isCloudMarket, boolean isLogin, V5RequestListener<WNWinportInfo> listener) {
        // Both options travel as one serialized JSON string in the query param field, not as
        // separate request fields. designState is always publish.
        JSONObject queryParams = new JSONObject();
        queryParams.put("designState", "publish");
        AliApiProxy forwardApiProxy = new AliApiProxy();
        // isCloudMarket alone picks the scene: true sends yunmarket, false sends winport.
        queryParams.put("bizScene", isCloudMarket ? "yunmarket" : "winport");
        // isLogin only chooses which request class is sent. Both branches fill the same three
        // fields and expect the same response class.
        if (isLogin) {
            WNWinportInfoAuthRequest request = new WNWinportInfoAuthRequest();
            // A null or empty memberId is sent as an empty string, never as null. wapDomain gets
            // the same treatment below.
            if (TextUtils.isEmpty(memberId)) {
                request.setMemberId("");
            } else {
                request.setMemberId(memberId);
            }
            if (TextUtils.isEmpty(wapDomain)) {
                request.setDomainName("");
            } else {
                request.setDomainName(wapDomain);
            }
            request.setQueryParam(queryParams.toString());
            // Returns at once; the listener is called later with the WNWinportInfo carried by
            // WNWinportInfoResponse.
            forwardApiProxy.asyncApiCall(request, WNWinportInfoResponse.class, listener);
        } else {
            WNWinportInfoNoAuthRequest request = new WNWinportInfoNoAuthRequest();
            if (TextUtils.isEmpty(memberId)) {
                request.setMemberId("");
            } else {
                request.setMemberId(memberId);
            }
            if (TextUtils.isEmpty(wapDomain)) {
                request.setDomainName("");
            } else {
                request.setDomainName(wapDomain);
            }
            request.setQueryParam(queryParams.toString());
            forwardApiProxy.asyncApiCall(request, WNWinportInfoResponse.class, listener);
        }

    }

    /**
     * 增加或者取消收藏
     *
     * @param memberId  商家 memberId
     * @param companyId 企业Id
     * @param listener  结果回调
     */
    public static void addOrCancelFavoriteWithCompanyId(String memberId, String companyId, V5RequestListener<WNWinportFavoriteInfo> listener) {
        // Unlike the info load, these ids are passed through as given, so a null id stays null.
        WNWinportFavoriteRequest request = new WNWinportFavoriteRequest();

        request.setMemberId(memberId);
        request.setCompanyId(companyId);

        AliApiProxy forwardApiProxy = new AliApiProxy();

        forwardApiProxy.asyncApiCall(request, WNWinportFavoriteResponse.class, listener);
    }

}
