/*
 * Adapts the NetDataListener callbacks to typed callbacks that subclasses implement. onProgress
 * and onDataArrive forward their values through Handler_.getInstance().post, so onUIProgress and
 * onUIDataArrive run on whatever thread that handler serves. onDataArrive first unwraps the
 * payload, then calls onThreadDataArrive directly on the delivering thread, then queues the UI
 * call. An invalid session starts a login instead and skips both data callbacks.
 */
package com.alibaba.wireless.ma.request;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.Handler_;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@SuppressWarnings("all")
public abstract class V5RequestListener<T extends IMTOPDataObject> implements NetDataListener {
    protected boolean hasData = false;
    protected List gridData = null;
    protected List listData;

    @Override
    public void onProgress(final String desc, final int progress, final int action) {
        Handler_.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // progress and action arrive as the size and total parameters of onUIProgress, and
                // apicontext is always null here.
                onUIProgress(null, desc, progress, action);
            }

        });

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataArrive(NetResult netresult) {

        // A null result is handled like an expired session: it triggers a login rather than a data
        // callback.
        if (netresult != null && !netresult.isSessionInvalid()) {
            T t = null;
            // T stays null unless the API reports success and both the result and its BaseOutDo
            // carry data, so subclasses receive null for any failed call.
            if (netresult != null && netresult.getData() !=null && netresult.isApiSuccess()) {
                BaseOutDo baseout = (BaseOutDo)netresult.getData();

                if(baseout != null && baseout.getData() != null){
                    t=(T) baseout.getData();
                }

            }
            onThreadDataArrive(null, t);

            refreshUI(null,t);

        } else {
            //处理session过期的情况
            AliMemberHelper.getService().addLoginListener(loginAfterTryAgain());
            AliMemberHelper.getService().login(true);
        }
    }

    protected void refreshUI(Object apicontext, T t){
        Handler_.getInstance().post(new UITask(apicontext, t));
    }

    public void onThreadDataArrive(Object apicontext, T t) {
    }

    /**
     * Subclasses can override this to change what runs after the forced login; by default it
     * returns a DefaultLoginListener built with true.
     */
    public LoginListener loginAfterTryAgain(){
        return new DefaultLoginListener(true);
    }
    /**
     * 请求成功后，post runnable 到UI 线程
     *
     */
    private class UITask implements Runnable {
        private Object apicontext;
        private T t;

        private UITask(Object apicontext, T t) {
            this.apicontext = apicontext;
            this.t = t;
        }

        @Override
        public void run() {
            // Exceptions from onUIDataArrive are printed and swallowed, so they never leave the
            // posted runnable.
            try {
                V5RequestListener.this.onUIDataArrive(apicontext, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return V5RequestListener.this.toString();
        }
    }

    public abstract void onUIDataArrive(Object apicontext, T t);

    /**
     * 在界面上更新进度条
     *
     * @param desc
     * @param progress
     * @param action
     */
    public abstract void onUIProgress(Object apicontext, String desc, int progress, int action);

}
