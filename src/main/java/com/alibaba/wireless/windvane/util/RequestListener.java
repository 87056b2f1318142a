/*
 * Turns a network callback into two-stage delivery of a typed response. The payload is unwrapped
 * and handed first to onThreadDataArrive on the calling thread, then posted through Handler_ to
 * onUIDataArrive. Progress reports take the same posted route to onUIProgress, with a null
 * apicontext. A null result or an invalid session skips delivery and starts a login instead.
 */
package com.alibaba.wireless.windvane.util;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.Handler_;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class RequestListener<T extends IMTOPDataObject> implements NetDataListener {
    protected List listData;
    protected boolean hasData = false;
    protected List gridData = null;

    /**
     * 进度提示
     */
    public void onProgress(String info, int curProgress, int needProgress) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(null, info, curProgress, needProgress);
            }
        });
    }

    /**
     * 数据结果在UI中处理
     * 重载onUIDataArrive方法处理
     *
     * @param result NetResult
     */
    public void onDataArrive(NetResult result) {
        // No data callback runs on this path, and the listener from loginAfterTryAgain is
        // registered before login(true) is called.
        if (result == null || result.isSessionInvalid()) {
            AliMemberHelper.getService().addLoginListener(loginAfterTryAgain());
            AliMemberHelper.getService().login(true);
        } else {
            // data stays null unless the API call succeeded and both the result and its BaseOutDo
            // carry a payload, so subclasses receive null for failed or empty responses.
            T data = null;

            if (result != null && result.getData() != null && result.isApiSuccess()) {
                BaseOutDo outDo = (BaseOutDo) result.getData();
                if (outDo != null && outDo.getData() != null) {
                    data = (T) outDo.getData();
                }
            }
            // The thread callback finishes before the UI task is posted, and both get a null
            // apicontext.
            onThreadDataArrive(null, data);
            refreshUI(null, data);
        }
    }

    /**
     * 数据结果在线程中处理
     *
     * @param apicontext  apicontext
     * @param responseObj data
     */
    public void onThreadDataArrive(Object apicontext, T responseObj) {
    }

    /**
     * Exceptions from onUIDataArrive are printed and swallowed inside the posted task. toString
     * delegates to the enclosing listener, so the queued task prints as that listener.
     */
    private class UITask implements Runnable {
        private Object apicontext;
        private T t;

        private UITask(Object apicontext, T t) {
            this.apicontext = apicontext;
            this.t = t;
        }

        public void run() {
            try {
                onUIDataArrive(apicontext, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String toString() {
            return RequestListener.this.toString();
        }
    }

    protected void refreshUI(Object apicontext, T t) {
        Handler_.getInstance().post(new UITask(apicontext, t));
    }

    public LoginListener loginAfterTryAgain() {
        return new DefaultLoginListener(true);
    }

    public abstract void onUIProgress(Object apicontext, String info, int curProgress, int needProgress);

    /**
     * 数据结果在UI中处理
     *
     * @param apicontext  apicontext
     * @param responseObj data
     */
    public abstract void onUIDataArrive(Object apicontext, T responseObj);
}
