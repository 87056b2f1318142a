/*
 * Stand-in for the security guard SDK (outside code, not served): an empty static key store, a
 * dynamic store kept in the app's private preferences, and an initializer with nothing to do.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager(context);
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) {
                return 0;
            }
        };
    }

    /**
     * No app keys are packed with this build: every index gives null.
     */
    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return null;
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        final SharedPreferences sp = context.getSharedPreferences("security_guard_dynamic", Context.MODE_PRIVATE);
        return new IDynamicDataStoreComponent() {
            @Override
            public boolean putString(String key, String value) {
                return sp.edit().putString(key, value).commit();
            }

            @Override
            public String getString(String key) {
                return sp.getString(key, null);
            }
        };
    }

    /** The collected nick goes to the dynamic store. */
    public IDataCollectionComponent getDataCollectionComp() {
        return new IDataCollectionComponent() {
            @Override
            public boolean setNick(String nick) {
                return getDynamicDataStoreComp().putString("data_collection_nick", nick);
            }
        };
    }
}
