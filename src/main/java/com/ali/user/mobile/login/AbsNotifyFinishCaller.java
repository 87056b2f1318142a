package com.ali.user.mobile.login;

import android.os.Parcelable;

import java.io.Serializable;

/** Told when a login step the caller took part in is finished, with the step's result. */
public abstract class AbsNotifyFinishCaller {
    /**
     * Both methods do nothing by default. A subclass overrides the one that fits its result type.
     */
    public void notifyPacelable(Parcelable result) {
    }

    public void notifySerializable(Serializable result) {
    }
}
