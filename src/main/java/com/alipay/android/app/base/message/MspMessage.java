package com.alipay.android.app.base.message;

/**
 * A message between the cashier's parts. mType picks the receiver, mWhat the request.
 */
public class MspMessage {
    /** To the trade gateway: 2001 start, 2003 submit, 1002 redo. */
    public static final int TYPE_LOGIC = 11;
    /** To the window manager: WHAT_EXCEPTION shows an error. */
    public static final int TYPE_UI = 12;
    /** A Runnable in mObj, run once its delay has passed. */
    public static final int TYPE_RUNNABLE = 15;
    /** To the trade: 2007 ends it with the result in mObj. */
    public static final int TYPE_TRADE = 16;

    /**
     * Goes with TYPE_UI; the Throwable travels in mObj.
     */
    public static final int WHAT_EXCEPTION = 1;
    /**
     * Goes with TYPE_TRADE; the result travels in mObj.
     */
    public static final int WHAT_EXIT = 2007;

    /**
     * Receivers look up the trade by this id.
     */
    public int mBizId;
    public int mType;
    public int mWhat;
    public Object mObj;

    /**
     * Leaves type and what at 0, which matches no constant here.
     */
    public MspMessage() {
    }

    public MspMessage(int bizId, int type, int what, Object obj) {
        mBizId = bizId;
        mType = type;
        mWhat = what;
        mObj = obj;
    }
}
