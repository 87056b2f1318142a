package com.ali.user.mobile.login;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * The app's part in a login: it takes the result of each step (store the session, ...) and then
 * tells the notify caller that it is done.
 */
public interface OnLoginCaller {
    /**
     * Implementations report to notifyCaller once their part is done. DefaultLoginCaller does so
     * at once for every step.
     */
    void filterLogin(MtopMloginServiceLoginResponseData loginRes, AbsNotifyFinishCaller notifyCaller);

    void postFinishLogin(MtopMloginServiceLoginResponseData loginRes, AbsNotifyFinishCaller notifyCaller);

    void failLogin(String code, AbsNotifyFinishCaller notifyCaller);

    void cancelLogin(AbsNotifyFinishCaller notifyCaller);
}
