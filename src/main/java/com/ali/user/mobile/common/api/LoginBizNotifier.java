/*
 * Forwards each login stage to an OnLoginCaller and republishes its answer as a local
 * "com.ali.user.login.biz.NOTIFYLOGIN" broadcast. Each method passes an AbsNotifyFinishCaller
 * whose notifyPacelable builds the intent with a currentStep of preFinish, postFinish, failFinish
 * or cancelFinish. Listeners therefore hear of a finished stage only when, and if, the caller
 * invokes that callback.
 */
package com.ali.user.mobile.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public class LoginBizNotifier {
    private OnLoginCaller mLoginCaller;
    private LocalBroadcastManager mLocalBroadcastManager;
    
    private Context mContext;
    
    public LoginBizNotifier(Context context, OnLoginCaller loginCaller) {
        mLoginCaller = loginCaller;
        mContext = context;
        // LocalBroadcastManager delivers only within this process, to receivers registered with
        // the same manager.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }
    
    public void preNotify(MtopMloginServiceLoginResponseData unifyLoginRes){
        // The Parcelable that the caller returns is attached as bizRes for listeners to read.
        mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller(){
            @Override
            public void notifyPacelable(Parcelable result) {
                Intent it = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                it.putExtra("currentStep", "preFinish");
                it.putExtra("bizRes", result);
                mLocalBroadcastManager.sendBroadcast(it);
            }
            
        });
    }
    
    public void postNotify(MtopMloginServiceLoginResponseData unifyLoginRes){
        mLoginCaller.postFinishLogin(unifyLoginRes, new AbsNotifyFinishCaller(){
            @Override
            public void notifyPacelable(Parcelable result) {
                Intent it = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                it.putExtra("currentStep", "postFinish");
                it.putExtra("bizRes", result);
                mLocalBroadcastManager.sendBroadcast(it);
            }
            
        });
    }
    
    public void failNotify(final String errorCode){
        mLoginCaller.failLogin(errorCode, new AbsNotifyFinishCaller(){
            @Override
            public void notifyPacelable(Parcelable result) {
                Intent it = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                it.putExtra("currentStep", "failFinish");
                // The error code is sent back next to the caller's result, read from the final
                // parameter that the callback captures.
                it.putExtra("loginFailCode", errorCode);
                it.putExtra("bizRes", result);
                mLocalBroadcastManager.sendBroadcast(it);
            }
            
        });
    }
    
    public void cancelNotify(){
        // Unlike the other stages, the cancel broadcast drops the result passed to notifyPacelable
        // and carries only the step.
        mLoginCaller.cancelLogin(new AbsNotifyFinishCaller(){
            @Override
            public void notifyPacelable(Parcelable result) {
                Intent it = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                it.putExtra("currentStep", "cancelFinish");
                mLocalBroadcastManager.sendBroadcast(it);
            }
            
        });
    }
}
