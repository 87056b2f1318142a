/*
 * Shows a short toast from any thread. It posts the message text to a Handler on the given
 * context's main looper, and that Handler makes the Toast with the application context.
 */
package com.alibaba.wireless.windvane;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.wireless.util.AppUtil;

public class AliWvToastHandler {

    private Handler      mHander          = null;
    private static final int TOAST_TIP        = 0x1101;

    public void tip(Context context, String tipMsg) {
        // A new Handler is created on every call, so the field only holds the latest one. The
        // context supplies only the main looper.
        mHander = new AliWvHandler(context.getMainLooper());
        try {
            Message msg = mHander.obtainMessage();
            msg.obj = tipMsg;
            msg.what = TOAST_TIP;
            mHander.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AliWvHandler extends Handler {

        public AliWvHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOAST_TIP) {
                Toast.makeText(AppUtil.getApplication(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
