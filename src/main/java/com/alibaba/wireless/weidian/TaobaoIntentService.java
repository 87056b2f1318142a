/*
 * Receives Agoo push events and relays them inside the app as broadcasts with the ACTION string,
 * limited to this package, each with a command extra naming the event. Message broadcasts carry
 * the body and the source channel, while registration broadcasts carry only the command and not
 * the registration id. Errors are only logged.
 */
package com.alibaba.wireless.weidian;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.taobao.agoo.TaobaoBaseIntentService;

public class TaobaoIntentService extends TaobaoBaseIntentService {
    /**
     * Every broadcast this service sends uses this action, and receivers inside the app filter on
     * it.
     */
    public final static String ACTION = "com.alibaba.wireless.intent.action.AGOO";
    private static final String TAG = "TaobaoIntentService";

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(TAG, "onError()[" + errorId + "]");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String data = intent.getStringExtra("body");
        String channelId = intent.getStringExtra("message_source");
        Log.d(TAG, "onMessage():[" + data + "]Channel:" + channelId);
        // A message with a missing or empty body is logged but not broadcast.
        if (!TextUtils.isEmpty(data)) {
            Intent intentP = new Intent(ACTION);
            // Setting the package keeps the broadcast to receivers in this app.
            intentP.setPackage(context.getPackageName());
            intentP.putExtra("command", "onMessage");
            intentP.putExtra("message", data);
            intentP.putExtra("channel", channelId);
            context.sendBroadcast(intentP);
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(TAG, "onRegistered()[" + registrationId + "]");
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", "registered");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d(TAG, "onUnregistered()[" + registrationId + "]");
        Intent intent = new Intent(ACTION);
        intent.putExtra("command", "unregistered");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
