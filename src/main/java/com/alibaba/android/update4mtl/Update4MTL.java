package com.alibaba.android.update4mtl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The update SDK's entry: asks the update API (mtop.ali.upgrade.checkUpdate) whether a release
 * newer than the installed version exists for the app group, and hands the answer to a callback.
 */
public class Update4MTL {
    private static final Update4MTL INSTANCE = new Update4MTL();
    private String group;
    private String ttid;
    private AllInOneANService service;
    private IUpdateCallback silentCallback;

    public static Update4MTL getInstance() {
        return INSTANCE;
    }

    /**
     * The path is only stored here; it is checked when the download folder is next asked for.
     */
    public Update4MTL setDownloadDirectory(Context context, String path) {
        UpdateUtils.setDownloadDirectory(path);
        return this;
    }

    /** env (release, prepare, daily) and networkType are taken as given: requests go where the mtop client sends them. */
    public void init(Context context, String group, String ttid, int env, String networkType, AllInOneANService service) {
        // Must run before execute or switchSilentOn, since check reads group, ttid and service.
        this.group = group;
        this.ttid = ttid;
        this.service = service;
    }

    public void execute(Context context, Object args, IUpdateCallback callback) {
        check(context, args, callback, false);
    }

    public void setSilentCallback(Context context, IUpdateCallback callback) {
        silentCallback = callback;
    }

    /** On: checks now and hands an answer that came through to the silent callback. */
    public void switchSilentOn(Context context, boolean on) {
        // Passing false, or having no silent callback, does nothing; a check already running is
        // not stopped.
        if (on && silentCallback != null) {
            check(context, null, silentCallback, true);
        }
    }

    /** The proxy hands out the SDK's replaceable parts, e.g. UpdateService.UNDOWNLOAD_STATE. */
    public void setProxy(Context context, ServiceProxy proxy) {
        ServiceProxyFactory.registerProxy(proxy);
    }

    public void onDestroy() {
        // A check already running keeps its callback; only later switchSilentOn calls see the
        // null.
        silentCallback = null;
    }

    private void check(final Context context, final Object args, final IUpdateCallback callback, final boolean silent) {
        // Runs on the caller's thread before the worker starts.
        callback.onPreExecute(context);
        // The service is read once here; group and ttid are read on the worker when the request is
        // built.
        final AllInOneANService an = service;
        // Main-looper handler so onPostExecute reaches the main thread whichever thread called
        // check.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.execute(context, args);
                Map<String, String> params = new HashMap<String, String>();
                params.put("group", group);
                // A null version goes into the request as it is.
                params.put("version", versionName(context));
                // A blocking request, which is why it runs on the worker thread.
                final ANResponse response = an.syncMtopRequest("mtop.ali.upgrade.checkUpdate", "1.0", params, ttid);
                // A silent check whose network call failed reports nothing; a normal check reports
                // every response, failed ones included.
                if (!silent || response.getNetworkIsSuccess()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPostExecute(context, response);
                        }
                    });
                }
            }
        }, "update-check").start();
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
