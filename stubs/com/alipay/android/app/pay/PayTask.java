/*
 * Stand-in for the payment SDK's PayTask (outside code, not served): the SDK's entry, which runs
 * the order through the project's own cashier (TradeManager.startTrade; the cashier window shows
 * the windows the trade gateway stand-in answers) and hands back the result the trade ends with
 * (resultStatus={..};memo={..};result={..}): 9000 to onPaySuccess, any other to onPayFailed. The
 * gateway answers every payment unpaid unless a test's own call says otherwise. Answers come on
 * the main thread.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.TradeManager;

public class PayTask {
    private final Activity activity;
    private final OnPayListener listener;

    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(final String orderInfo, String extra) {
        final int bizId = TradeManager.getInstance().startTrade(activity, orderInfo);
        MsgSubject.getInstance().addObserver(new MsgSubject.MsgObserver() {
            @Override
            public void onMessage(MspMessage msg) {
                if (msg.mBizId == bizId && msg.mType == MspMessage.TYPE_TRADE && msg.mWhat == MspMessage.WHAT_EXIT) {
                    MsgSubject.getInstance().removeObserver(this);
                    // TradeManager, told first, has settled the trade's result from the message.
                    final String result = TradeManager.getInstance().getTradeByBizId(bizId).getResult();
                    new Handler(Looper.getMainLooper()).post(() -> answer(result));
                }
            }
        });
    }

    private void answer(String result) {
        String status = field(result, "resultStatus");
        if (String.valueOf(ResultStatus.SUCCEEDED.getStatus()).equals(status)) {
            listener.onPaySuccess(activity, status, field(result, "memo"), field(result, "result"));
        } else {
            listener.onPayFailed(activity, status, field(result, "memo"), field(result, "result"));
        }
    }

    /** The value of key={value} in a trade's result; the last field ends at the last brace. */
    private static String field(String result, String key) {
        int start = result.indexOf(key + "={");
        if (start < 0) {
            return "";
        }
        start += key.length() + 2;
        int end = result.indexOf("};", start);
        return result.substring(start, end < 0 ? result.lastIndexOf('}') : end);
    }
}
