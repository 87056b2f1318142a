/*
 * A pass-through OnLoginCaller. For filter, finish, failure and cancel it does no work of its own
 * and at once tells the notify caller it is done, with a null Parcelable result.
 */
package com.ali.user.mobile.login;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/** Takes each step as it is and reports it done at once. */
public class DefaultLoginCaller implements OnLoginCaller {

    private static void done(AbsNotifyFinishCaller notifyCaller) {
        // A null notify caller is ignored, so every step simply ends.
        if (notifyCaller != null) {
            notifyCaller.notifyPacelable(null);
        }
    }

    @Override
    public void filterLogin(MtopMloginServiceLoginResponseData loginRes, AbsNotifyFinishCaller notifyCaller) {
        done(notifyCaller);
    }

    @Override
    public void postFinishLogin(MtopMloginServiceLoginResponseData loginRes, AbsNotifyFinishCaller notifyCaller) {
        done(notifyCaller);
    }

    @Override
    public void failLogin(String code, AbsNotifyFinishCaller notifyCaller) {
        done(notifyCaller);
    }

    @Override
    public void cancelLogin(AbsNotifyFinishCaller notifyCaller) {
        done(notifyCaller);
    }
}
