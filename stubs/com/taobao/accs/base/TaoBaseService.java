/*
 * Stand-in for the ACCS channel SDK's service base (outside code, not served): the service class
 * that the app receiver names for a service id gets the channel's callbacks. The channel keeps
 * one instance per class on the application's context, made on first use (and again for a new
 * application; Robolectric, like the JVM, runs no service the channel would start), and calls it
 * directly.
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {
    private static final Map<String, TaoBaseService> SERVICES = new HashMap<String, TaoBaseService>();

    public static class ExtraInfo {
    }

    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public int errorCode;
        public String errordetail;
    }

    /** The running instance of the named service class, created the first time. */
    public static synchronized TaoBaseService of(Context context, String className) throws Exception {
        TaoBaseService service = SERVICES.get(className);
        if (service == null || service.getBaseContext() != context.getApplicationContext()) {
            service = (TaoBaseService) Class.forName(className).newInstance();
            service.attachBaseContext(context.getApplicationContext());
            service.onCreate();
            SERVICES.put(className, service);
        }
        return service;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onConnected(ConnectInfo connectInfo);

    public abstract void onDisconnected(ConnectInfo connectInfo);

    public abstract void onAntiBrush(boolean forbid, ExtraInfo extraInfo);
}
