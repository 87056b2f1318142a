package com.alipay.android.app.base.trade;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.logic.TradeGateway;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The trades of this process by biz id. A trade pays until an exit message gives its result.
 */
public class TradeManager implements MsgSubject.MsgObserver {
    private static TradeManager sInstance;

    private final Map<Integer, Trade> mTrades = new ConcurrentHashMap<Integer, Trade>();
    private final AtomicInteger mNextBizId = new AtomicInteger(1);

    public static synchronized TradeManager getInstance() {
        if (sInstance == null) {
            sInstance = new TradeManager();
            MsgSubject.getInstance().addObserver(sInstance);
        }
        return sInstance;
    }

    /**
     * Starts a payment for the order string; the gateway answers with its first window.
     */
    public int startTrade(Context context, String externalInfo) {
        GlobalContext.getInstance().init(context, MspConfig.create());
        MsgSubject.getInstance().addObserver(TradeGateway.getInstance());
        int bizId = mNextBizId.getAndIncrement();
        mTrades.put(bizId, new Trade(externalInfo));
        StatisticManager.initialize(0, externalInfo);
        StatisticManager.onPayStart();
        MsgSubject.getInstance().distributeMessage(new MspMessage(bizId, MspMessage.TYPE_LOGIC, 2001, externalInfo));
        return bizId;
    }

    public Trade getTradeByBizId(int bizId) {
        return mTrades.get(bizId);
    }

    /** The code the gateway settled for the trade if it has one, else the generic call result. */
    public String getEndResult(int bizId) {
        Trade trade = mTrades.get(bizId);
        return trade != null && !TextUtils.isEmpty(trade.getmEndCode()) ? trade.getmEndCode() : Utils.getCallResult(bizId);
    }

    public boolean isPaying(int bizId) {
        Trade trade = mTrades.get(bizId);
        return trade != null && trade.getResult() == null;
    }

    @Override
    public void onMessage(MspMessage msg) {
        if (msg.mType == MspMessage.TYPE_TRADE && msg.mWhat == MspMessage.WHAT_EXIT && isPaying(msg.mBizId)) {
            // Without a result from a frame, the trade ends as an empty exit() would.
            String result = msg.mObj != null ? String.valueOf(msg.mObj) : getEndResult(msg.mBizId);
            mTrades.get(msg.mBizId).setResult(result);
            StatisticManager.putFieldResult(result, GlobalContext.getCurrentWinTpName());
            StatisticManager.submit();
        }
    }
}
