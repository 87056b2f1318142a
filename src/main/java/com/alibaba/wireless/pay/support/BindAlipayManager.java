/*
 * Each public method builds one request DO, pairs it with the response class its answer is parsed
 * into, and hands both to the NetService for an asynchronous call; the listener gets the outcome.
 * The manager keeps no fields, so nothing is shared between calls and they can be made in any
 * order.
 */
package com.alibaba.wireless.pay.support;

import android.content.Context;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.pay.support.bind.request.BandAlipayBindRequest;
import com.alibaba.wireless.pay.support.bind.request.FindMemberByUserIdRequest;
import com.alibaba.wireless.pay.support.bind.request.UnBandAlipayBindRequest;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponse;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponse;

/**
 * The signed-in member's payment account on the server: which one is bound, binding one (by the
 * account id an authorisation gave) and unbinding it. Answers reach the listener off the main
 * thread.
 */
public class BindAlipayManager {

    /**
     * The context is neither stored nor used.
     */
    public BindAlipayManager(Context context) {
    }

    /**
     * alipayUserId is the account id an authorisation led to; the answer is parsed as
     * BandAlipayBindResponse, whose isFail reads the envelope's ret.
     */
    public void bindAlipay(String alipayUserId, NetDataListener listener) {
        BandAlipayBindRequest request = new BandAlipayBindRequest();
        request.setAlipayUserId(alipayUserId);
        send(new NetRequest(request, BandAlipayBindResponse.class), listener);
    }

    /**
     * The request has no parameters; the member comes from the session the call is flagged to
     * need.
     */
    public void unbindAlipay(NetDataListener listener) {
        send(new NetRequest(new UnBandAlipayBindRequest(), UnBandAlipayBindResponse.class), listener);
    }

    /**
     * The answer's data tells through hasBindAlipayAccount whether any account is bound.
     */
    public void findMemberByUserId(NetDataListener listener) {
        send(new NetRequest(new FindMemberByUserIdRequest(), FindMemberByUserIdResponse.class), listener);
    }

    /**
     * The NetService is looked up from ServiceManager on each call rather than kept.
     */
    private static void send(NetRequest request, NetDataListener listener) {
        ServiceManager.get(NetService.class).asynConnect(request, listener);
    }
}
