/*
 * Estimates the server's current time. The first call starts a background fetch of the server
 * timestamp; once a later call finds it finished, the server value is paired with the device's
 * elapsed-realtime clock, and each call then adds the time elapsed since. Until a non-zero server
 * time is known, callers get the local wall clock.
 */
package com.alibaba.wireless.util.timestamp;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TimeStampManager {
    private static long serverBaseTime = 0;
    private static long clientBaseTime = 0;

    private static long getRemoteTime() {
        NetService net = ServiceManager.get(NetService.class);
        MtopTimestampRequest requestDO = new MtopTimestampRequest();
        NetRequest request = new NetRequest(requestDO, MtopTimestampResponse.class);
        NetResult result = net.syncConnect(request);
        if (result.isApiSuccess()) {
            return ((MtopTimestampResponse) result.getData()).getData().getT();
        }
        return 0;
    }

    private static Future<Long> future = null;

    public static synchronized long getServerTime() {
        if (serverBaseTime == 0) {
            // The fetch is created only once; if it returned 0, each later call reads that 0 again
            // and falls back to the local clock.
            if (future == null) {
                future = AliThreadPool.runNow(new Callable<Long>() {
                    @Override
                    public Long call() {
                        return getRemoteTime();
                    }
                });
            }
            try {
                // While the fetch is still running, callers get local time instead of waiting.
                if (!future.isDone()) {
                    return System.currentTimeMillis();
                }
                serverBaseTime = future.get(2, TimeUnit.SECONDS);
                clientBaseTime = SystemClock.elapsedRealtime();
            } catch (Exception e) {
                Log.w(TimeStampManager.class.getName(), e.getMessage(), e);
                if (future != null) {
                    future.cancel(true);
                }
            }
        }
        // Example: server time 1,000,000 taken at elapsed 5,000 gives 1,003,000 when
        // elapsedRealtime reads 8,000; elapsedRealtime is not affected by changes to the wall
        // clock.
        return serverBaseTime != 0 ? serverBaseTime + (SystemClock.elapsedRealtime() - clientBaseTime)
                : System.currentTimeMillis();
    }
}
