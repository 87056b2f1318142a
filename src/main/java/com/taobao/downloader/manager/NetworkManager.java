/*
 * Keeps one process-wide record of the active network's type and bandwidth, computed by calNetwork
 * at construction and again on every connectivity broadcast. Each computation copies the type into
 * Configuration.networkType, and the single registered NetChangeListener is told only when the
 * type differs from the previous one. netType is 0 with no network, 1 on metered Wi-Fi, 4 on
 * unmetered Wi-Fi and 2 on any other connection.
 */
package com.taobao.downloader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.net.ConnectivityManagerCompat;
import android.telephony.TelephonyManager;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.util.Log;

import java.io.Serializable;

public class NetworkManager {
    private Context context;

    private TaskManager.NetworkStatus networkStatus;

    private NetChangeListener netChangeListener;

    private static NetworkManager instance = null;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Only the first call with a non-null context builds the instance; later contexts are ignored,
     * and a null context before that returns null.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NetworkManager(context);
        }

        return instance;
    }

    public void setNetChangeListener(NetChangeListener netChangeListener) {
        this.netChangeListener = netChangeListener;
    }

    public TaskManager.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    private NetworkManager(Context context) {
        this.context = context;
        networkStatus = new TaskManager.NetworkStatus();

        // Computed before the receiver is registered, so getNetworkStatus has a value from the
        // start.
        calNetwork();

        Configuration.networkType = networkStatus.netType;

        IntentFilter mNetWorkIntentFilter = new IntentFilter();
        mNetWorkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int oldType = networkStatus.netType;
                calNetwork();
                Configuration.networkType = networkStatus.netType;
                // Only netType is compared: a bandwidth change alone updates the status but does
                // not notify the listener.
                if (oldType == networkStatus.netType) {
                    Log.debug("network", " network status is not changed {}", oldType);
                } else if (netChangeListener != null) {
                    netChangeListener.onChange(networkStatus);
                }
            }
        };
        context.registerReceiver(broadcastReceiver, mNetWorkIntentFilter);
    }

    public void destroy() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    private void calNetwork() {


        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            setNoNetwork();
        } else {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                setNoNetwork();
            } else {
                // A Throwable here keeps whatever fields were already set; for example, if the
                // Wi-Fi lookup fails after netType is set, bandWidth keeps its previous value.
                try {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (isActiveNetworkMetered(connManager)) {
                            networkStatus.netType = 1;
                        } else {
                            networkStatus.netType = 4;
                        }

                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        // On Wi-Fi bandWidth holds the link speed; on other connections it holds
                        // the telephony network type code, so the two values are on different
                        // scales.
                        networkStatus.bandWidth = wm.getConnectionInfo().getLinkSpeed();
                    } else {
                        networkStatus.netType = 2;
                        TelephonyManager tm = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        networkStatus.bandWidth = tm.getNetworkType();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    private boolean isActiveNetworkMetered(ConnectivityManager connManager) {
        boolean result = false;
        try {
            // The platform method exists from Jelly Bean on; older releases use the support
            // library helper, and any Throwable makes the result false, which classifies Wi-Fi as
            // unmetered (4).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                result = connManager.isActiveNetworkMetered();

            } else {
                result = ConnectivityManagerCompat.isActiveNetworkMetered(connManager);

            }
        } catch (Throwable e) {
        }

        return result;
    }

    private void setNoNetwork() {
        networkStatus.netType = 0;
        networkStatus.bandWidth = 0;
    }

    public interface NetChangeListener extends Serializable {
        void onChange(TaskManager.NetworkStatus status);
    }
}
