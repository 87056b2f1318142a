/*
 * Reuses the login activity's screen but fills the login container with a TaobaoBindFragment set
 * up from three intent extras instead of the usual login fragment. It also watches Home key
 * presses through a HomeWatcher that is started in onCreate, restarted in onRestart and stopped in
 * onDestroy. A short press finishes the activity, and both short and long presses send a local
 * "com.ali.user.sdk.meizu.PAUSE" broadcast. The nested receiver handles close-system-dialogs
 * intents the same way, logging the reason and then sending the pause broadcast.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ali.user.mobile.bind.TaobaoBindFragment;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;

public class BindActivity extends LoginActivity{

    public final String TAG = "BindActivity";
    boolean callback = false; 
    
    
    //静态字符串
    private static final String LOG_TAG = "HomeReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

    private BroadcastReceiver mHomeReceiver;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        // Resumes Home key watching when the activity comes back from being stopped; the watcher
        // is created in onCreate, which always runs before onRestart.
        mHomeWatcher.startWatch();

        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs LoginActivity's setup, which calls the overridden openLoginFragment
        // below, so the bind fragment is committed before the Home watcher exists.
        super.onCreate(savedInstanceState);
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher
                .setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                    @Override
                    public void onHomePressed() {
                        // A short press ends the bind screen before announcing the pause; a long
                        // press only announces it and keeps the activity open.
                        finish();
                        Intent intent = new Intent(
                                "com.ali.user.sdk.meizu.PAUSE");
                        // Sent through LocalBroadcastManager, so only receivers registered with it
                        // inside this app process get the pause notice.
                        LocalBroadcastManager.getInstance(
                                DataProviderFactory.getApplicationContext())
                                .sendBroadcast(intent);
                    }

                    @Override
                    public void onHomeLongPressed() {
                        Intent intent = new Intent(
                                "com.ali.user.sdk.meizu.PAUSE");
                        LocalBroadcastManager.getInstance(
                                DataProviderFactory.getApplicationContext())
                                .sendBroadcast(intent);
                    }
                });

        mHomeWatcher.startWatch();
    }
    
    
    protected void openLoginFragment(Intent intent){
    	// isNeedBind falls back to true when the extra is absent, while a missing account id or
    	// nick stays null and is passed on as is.
    	boolean isNeedBind=intent.getBooleanExtra("aliusersdk_isNeedBind", true);
    	String accountId=intent.getStringExtra("aliusersdk_accountId");
    	String taobaoNick=intent.getStringExtra("aliusersdk_taobaoNick");
    	//创建新的登陆fragment
		TaobaoBindFragment loginFragment = new TaobaoBindFragment();
		loginFragment.setNeedBind(isNeedBind, accountId,taobaoNick);
		//设置参数
		this.setFragmentArgs(intent, loginFragment);
		//提交到堆栈
		this.commitFragment2Background(loginFragment);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Watching stops only after super.onDestroy, which has already sent the parent's
        // reset-status broadcast.
        mHomeWatcher.stopWatch();
    }

    class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String LOG_TAG = "HomeReceiver";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AliUserLog.i(LOG_TAG, "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                AliUserLog.i(LOG_TAG, "reason: " + reason);

                // Each reason branch only logs; for any close-system-dialogs intent, including a
                // null or unknown reason, the pause broadcast below is still sent.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // 短按Home键
                    AliUserLog.i(LOG_TAG, "homekey");
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    // 长按Home键 或者 activity切换键
                    AliUserLog.i(LOG_TAG, "long press home key or activity switch");
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 锁屏
                    AliUserLog.i(LOG_TAG, "lock");
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    // samsung 长按Home键
                    AliUserLog.i(LOG_TAG, "assist");
                }

                Intent i = new Intent("com.ali.user.sdk.meizu.PAUSE");
                LocalBroadcastManager.getInstance(
                        DataProviderFactory.getApplicationContext())
                        .sendBroadcast(i);
            }
        }
    }
}
