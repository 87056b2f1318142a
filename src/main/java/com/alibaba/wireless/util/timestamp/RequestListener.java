/*
 * Turns raw network callbacks into typed ones: onDataArrive unwraps the BaseOutDo payload into T,
 * calls onThreadDataArrive on the calling thread, then posts onUIDataArrive through Handler_;
 * progress is posted the same way to onUIProgress. A null result or an invalid session skips both
 * and calls onSessionInvalid directly, without posting.
 */
package com.alibaba.wireless.util.timestamp;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.Handler_;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class RequestListener<T extends IMTOPDataObject> implements NetDataListener {

    protected List listData;
    protected boolean hasData = false;
    protected List gridData = null;

    @Override
    public void onProgress(final String desc, final int size, final int total) {
        // Every callback from this class passes null as its context argument.
        final Object apicontext = null;
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(apicontext, desc, size, total);
            }
        });
    }

    @Override
    public void onDataArrive(NetResult res) {
        Object apicontext = null;

        if (res != null && !res.isSessionInvalid()) {
            T data = null;

            // If the API failed or the payload is empty, data stays null and both data callbacks
            // still run with null.
            if (res != null
                    && res.getData() != null && res.isApiSuccess()) {
                BaseOutDo baseOutDO = (BaseOutDo) res.getData();

                if (baseOutDO != null
                        && baseOutDO.getData() != null) {
                    // The cast to T is unchecked, so a payload of another type fails only where a
                    // subclass uses it as T.
                    data = (T) baseOutDO.getData();
                }
            }

            onThreadDataArrive(apicontext, data);
            refreshUI(apicontext, data);
        } else {
            onSessionInvalid();
        }
    }

    protected void refreshUI(Object apicontext, T t) {
        Handler_.getInstance().post(new UITask(apicontext, t));
    }

    /**
     * Empty by default; it runs before the UI task is posted.
     */
    public void onThreadDataArrive(Object apicontext, T data) {
    }

    public abstract void onUIProgress(Object apicontext, String desc, int size, int total);

    public abstract void onUIDataArrive(Object apicontext, T data);

    public abstract void onSessionInvalid();

    private class UITask implements Runnable {
        private Object apicontext = null;
        private T t = null;

        private UITask(Object apicontext, T t) {
            this.apicontext = apicontext;
            this.t = t;
        }

        public void run() {
            try {
                // Exceptions thrown by the subclass are printed and swallowed so they do not
                // escape the posted task.
                onUIDataArrive(apicontext, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String toString() {
            return RequestListener.this.toString();
        }
    }

}
