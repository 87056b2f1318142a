/*
 * Keeps one process-wide instance holding the context and config from init, the time init ran, the
 * submit and fingerprint-timeout flags, and a device id made on demand. Until init runs,
 * getContext is null and getUtdid and getPackageVersion give nothing useful. The current window
 * template name is static, apart from the instance.
 */
package com.alipay.android.app.sys;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.util.LogUtils;

import java.util.UUID;

/**
 * Process-wide state of the cashier: the app context, its config and the current trade's UI
 * flags.
 */
public class GlobalContext {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final GlobalContext INSTANCE = new GlobalContext();
    private static String sCurrentWinTpName;

    private Context mContext;
    private MspConfig mConfig;
    private String mTradeNo;
    private long mProcessTime;
    /**
     * Both flags are volatile, so a value set on one thread is seen on others without locking.
     */
    private volatile boolean mIsSubmitState;
    private volatile boolean mOnPauseSendFbTimeout = true;
    private String mUtdid;

    public static GlobalContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MspConfig config) {
        // Prefers the application context, which outlives activities, and keeps the given one only
        // when none is returned.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfig = config;
        // Stamped at each init, so a second init resets the process time.
        mProcessTime = System.currentTimeMillis();
    }

    public Context getContext() {
        return mContext;
    }

    public MspConfig getConfig() {
        return mConfig;
    }

    public void setmTradeNo(String tradeNo) {
        mTradeNo = tradeNo;
    }

    /**
     * Set while a submit waits for the gateway; loading and the mask stay up until it clears.
     */
    public void setIsSubmitState(boolean submitting) {
        mIsSubmitState = submitting;
    }

    public boolean isSubmitState() {
        return mIsSubmitState;
    }

    /**
     * Whether leaving the cashier for a web page counts as a fingerprint timeout.
     */
    public void setOnPauseSendFbTimeout(boolean send) {
        mOnPauseSendFbTimeout = send;
    }

    public boolean isOnPauseSendFbTimeout() {
        return mOnPauseSendFbTimeout;
    }

    public long getProcessTime() {
        return mProcessTime;
    }

    /**
     * The device id kept in the app's preferences, made once.
     */
    public synchronized String getUtdid() {
        // Loaded at most once per process from preferences; before init it stays null.
        if (mUtdid == null && mContext != null) {
            android.content.SharedPreferences sp = mContext.getSharedPreferences("msp_ids", Context.MODE_PRIVATE);
            mUtdid = sp.getString("utdid", null);
            if (mUtdid == null) {
                // A random UUID with its four hyphens removed: 32 hex characters.
                mUtdid = UUID.randomUUID().toString().replace("-", "");
                // apply() writes in the background, so the id is returned before it reaches disk.
                sp.edit().putString("utdid", mUtdid).apply();
            }
        }
        return mUtdid;
    }

    public static void updateCurrentWinTpName(String tpName) {
        sCurrentWinTpName = tpName;
    }

    public static String getCurrentWinTpName() {
        return sCurrentWinTpName;
    }

    public static String getPackageName() {
        Context context = INSTANCE.mContext;
        // Empty before init.
        return context == null ? "" : context.getPackageName();
    }

    public static String getPackageVersion() {
        Context context = INSTANCE.mContext;
        try {
            // Before init the context is null; the NullPointerException is caught like
            // NameNotFoundException and gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return "";
        }
    }
}
