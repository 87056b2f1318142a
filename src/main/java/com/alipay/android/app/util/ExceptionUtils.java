package com.alipay.android.app.util;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;

public class ExceptionUtils {
    private static final StringBuilder sTrace = new StringBuilder();

    /**
     * Keeps a short trail of lifecycle marks, reported with errors.
     */
    public static synchronized void appendTraceLog(String mark) {
        // Over 512 chars the oldest part is dropped, keeping the last 256: at 513 chars, 257 go.
        if (sTrace.length() > 512) {
            sTrace.delete(0, sTrace.length() - 256);
        }
        sTrace.append(mark);
    }

    /**
     * The message the user sees, with the error code after it: "text(6)".
     */
    public static String createExceptionMsg(String message, int code) {
        return message + "(" + code + ")";
    }

    /**
     * Hands the exception to the trade's window manager, which shows it.
     */
    public static void sendUiMsgWhenException(int bizId, Throwable e) {
        // The exception goes as the message's object; bizId selects the trade that receives it.
        MspMessage msg = new MspMessage(bizId, MspMessage.TYPE_UI, MspMessage.WHAT_EXCEPTION, e);
        MsgSubject.getInstance().distributeMessage(msg);
    }
}
