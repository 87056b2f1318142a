/*
 * Sends a request object as a synchronous POST through the Mtop SDK and turns the reply into typed
 * response data or an RpcException. One shared instance is created lazily under a class lock. Both
 * post overloads end in the three-argument one, which builds the request with the provider's TTID,
 * a fixed business id and a 7000 ms connect timeout, and adds a user id only when one is given.
 * Exceptions while sending are logged and swallowed, leaving a null response, so
 * processMtopResponse alone decides the result: success is converted, known failure kinds become
 * coded exceptions, and other failures are still parsed as data.
 */
package com.ali.user.mobile.rpc;

import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * @Title: MTOPWrapper.java
 * @Package com.ali.user.mobile.rpc
 * @Description MTOP 包装类
 */
public class MTOPWrapper implements IMTOPWrapper {

    private static final String TAG = "login.MTOPWrapperImpl";
    private static final int MTOP_BIZ_CODE = 94;
    private static MTOPWrapper INSTANCE = null;

    /**
     * Synchronized on the class so concurrent first callers all receive the same instance.
     */
    public synchronized static MTOPWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MTOPWrapper();
        }
        return INSTANCE;
    }

    /** {@inheritDoc} */
    @SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
    @Override
    public <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V classT) {
        // Delegates with a null user id, so the request keeps the builder's default user.
        return post(request,classT,null);
    }

    /** {@inheritDoc} */
    @SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
    @Override
    public <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V classT,String mUserId) {
        MtopResponse mtopResponse = null;
        try {

            MtopBuilder builder = Mtop.instance(DataProviderFactory.getApplicationContext()).
                        build(request, DataProviderFactory.getDataProvider().getTTID()).reqMethod(MethodEnum.POST).setBizId(MTOP_BIZ_CODE).
                        setConnectionTimeoutMilliSecond(7000);
            // TextUtils.isEmpty treats both null and "" as absent, so either leaves the user id
            // unset.
            if (!TextUtils.isEmpty(mUserId))
                builder.setReqUserId(mUserId);
            // Blocks the calling thread until the reply arrives or the connect timeout expires.
            mtopResponse=builder.syncRequest();
            
	        
            if (Debuggable.isDebug()) {
                AliUserLog.d(TAG, "receive MtopResponse" + mtopResponse);
            }
            
        } catch (Exception e) {
            // Not rethrown: mtopResponse stays null and is turned into a code 7 network error
            // below.
            AliUserLog.e(TAG, "MtopResponse error",e);
            e.printStackTrace();
        }

        //解析MTOP回来的返回值
        return processMtopResponse(mtopResponse, classT);
    }
    
    /*
     * 解析MtopResponse,判断结果返回码
     */
    @SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
    private <T extends BaseMtopResponseData<?>,V> T processMtopResponse(MtopResponse mtopResponse, V classT){
        
        BaseMtopResponseData ret = null;
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            try {
                // classT is used only for its runtime class, so callers pass a fresh empty
                // wrapper, such as new MtopRegisterCheckMobileResponse(); getData() unwraps the
                // payload from that wrapper.
                ret = (BaseMtopResponseData)MtopConvert.mtopResponseToOutputDO(mtopResponse, classT.getClass()).getData();
            } catch (Exception e) {
                e.printStackTrace();
                // A conversion failure on a successful call yields null rather than an exception.
                ret = null;
            }
        } else {
            if (mtopResponse == null) {
                throw new RpcException(Integer.valueOf(7),
                        ResourceUtil.getStringById("aliusersdk_network_error"));
            }
            // Every received non-success result is reported to the monitor under Page_Login/login with the
            // server code and message, before it is mapped to an exception.
            AppMonitor.Alarm.commitFail("Page_Login",
                "login", mtopResponse.getRetCode(),
                mtopResponse.getRetMsg());
            // The checks run in this order and the first match wins, so a response flagged both
            // locked and 41X reports 400; codes 7 through 406 share the network error text, and
            // only the session case, 407, gets its own text.
            if (mtopResponse.isNetworkError()) {
                throw new RpcException(Integer.valueOf(7), 
                        ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isApiLockedResult()) {
                throw new RpcException(Integer.valueOf(400), 
                        ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.is41XResult()) {
                throw new RpcException(Integer.valueOf(401), 
                        ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isExpiredRequest()) {
                throw new RpcException(Integer.valueOf(402), 
                        ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isIllegelSign()){
                throw new RpcException(Integer.valueOf(403), 
                        ResourceUtil.getStringById("aliusersdk_network_error"));
            } else if (mtopResponse.isSystemError()){
                throw new RpcException(Integer.valueOf(406), 
                        ResourceUtil.getStringById("aliusersdk_network_error"));
            }else if (mtopResponse.isSessionInvalid()) {
                throw new RpcException(Integer.valueOf(407), 
                        ResourceUtil.getStringById("aliusersdk_session_error"));
            } else {
                try { // 自定义异常处理
                    // Remaining business failures are still parsed, so the caller can read
                    // whatever result the server put in the data.
                    ret = (BaseMtopResponseData)MtopConvert.mtopResponseToOutputDO(mtopResponse, classT.getClass()).getData();
                    // When the data carries no actionType, no message and no returnValue, it is
                    // marked OTHER and given the envelope's retMsg and retCode, so the caller
                    // still has the server's code and message.
                    if(ret != null && StringUtil.isEmpty(ret.actionType) && 
                           StringUtil.isEmpty(ret.message) && null == ret.returnValue ){
                        ret.actionType = "OTHER";
                        ret.message = mtopResponse.getRetMsg();
                        ret.msgCode = mtopResponse.getRetCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = null;
                }
            }
        }

        // Unchecked cast: T must match the data type produced from classT, or a ClassCastException
        // appears at the caller.
        return (T)ret;
    }

    
}
