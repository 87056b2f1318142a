/*
 * Stand-in for the cashier's trade gateway (the payment host's server side, outside code). It takes
 * a trade's requests (MsgSubject type 11: 2001 start, 2003 submit, 1002 redo) and answers with the
 * next window, pushed onto the trade's frame stack (FlybirdWindowFrame's JSON form). A trade starts
 * on the cashier form (the order's subject and amount, a pay and a settings button); paying answers
 * that the order stays unpaid (a dialog whose button ends the trade with that result; a paid trade
 * ends with a token made from its order string as memo); "/forward/setting" answers the payment
 * settings it holds, and "/setting/save" answers that the user is not authorised, leaving them
 * unchanged. Only a test's own call (setPaid, setAuthorised) makes it answer otherwise.
 */
package com.alipay.android.app.logic;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TradeGateway implements MsgSubject.MsgObserver {
    private static final TradeGateway INSTANCE = new TradeGateway();
    private static final String SETTINGS = "{\"switch_jfb\":false,\"switch_nopwd\":false,\"nopwd_limit_default\":\"200\","
            + "\"nopwd_limits\":[\"200\",\"500\",\"1000\"],\"nopwd_new_func_open\":true,\"switch_auto\":true,\"channel\":\"balance\","
            + "\"channels\":[{\"id\":\"balance\",\"name\":\"余额\"},{\"id\":\"bankcard\",\"name\":\"银行卡\"}]}";
    private static final String[] SAVED_KEYS = { "switch_jfb", "switch_nopwd", "nopwd_limit_default", "channel", "switch_auto" };

    private volatile boolean mPaid;
    private volatile boolean mAuthorised;
    private final JSONObject mSettings = new JSONObject(SETTINGS);
    private final Map<Integer, MspMessage> mLastRequest = new ConcurrentHashMap<Integer, MspMessage>();
    private final List<String[]> mSubmits = new ArrayList<String[]>();

    public static TradeGateway getInstance() {
        return INSTANCE;
    }

    /** For a test: pay requests succeed from now on. */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    /** For a test: setting saves are accepted from now on. */
    public void setAuthorised(boolean authorised) {
        mAuthorised = authorised;
    }

    /** The settings as the gateway holds them. */
    public synchronized JSONObject getSettings() {
        return new JSONObject(mSettings.toString());
    }

    /** Each submit received: {params, action}. */
    public synchronized List<String[]> getSubmits() {
        return new ArrayList<String[]>(mSubmits);
    }

    @Override
    public void onMessage(MspMessage msg) {
        if (msg.mType != MspMessage.TYPE_LOGIC) {
            return;
        }
        if (msg.mWhat == 1002) {
            msg = mLastRequest.get(msg.mBizId);
            if (msg == null) {
                return;
            }
        } else {
            mLastRequest.put(msg.mBizId, msg);
        }
        try {
            answer(msg);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private void answer(MspMessage msg) throws Exception {
        int bizId = msg.mBizId;
        Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
        if (trade == null) {
            return;
        }
        GlobalContext.getInstance().setIsSubmitState(false);
        if (msg.mWhat == 2001) {
            push(bizId, ExternalinfoUtil.isSettingRequest(bizId) ? settingsFrame() : cashierFrame(trade));
            return;
        }
        if (msg.mWhat != 2003) {
            return;
        }
        String[] request = (String[]) msg.mObj;
        synchronized (this) {
            mSubmits.add(request);
        }
        String name = new JSONObject(request[1]).optString("name");
        if ("/forward/setting".equals(name)) {
            push(bizId, settingsFrame());
        } else if ("/setting/save".equals(name)) {
            if (mAuthorised) {
                JSONObject params = new JSONObject(request[0]);
                synchronized (this) {
                    for (String key : SAVED_KEYS) {
                        if (params.has(key)) {
                            mSettings.put(key, params.get(key));
                        }
                    }
                }
                push(bizId, toast("设置已保存"));
                push(bizId, settingsFrame());
            } else {
                push(bizId, toast("未授权，设置未保存"));
            }
        } else if (mPaid) {
            String info = trade.getExternalInfo();
            trade.setmEndCode(ResultStatus.format(String.valueOf(ResultStatus.SUCCEEDED.getStatus()), token(info), info));
            JSONObject frame = toast("支付成功");
            frame.optJSONObject("win").put("act", new JSONObject("{\"name\":\"loc:exit\"}"));
            push(bizId, frame);
        } else {
            trade.setmEndCode(ResultStatus.FAILED.result(""));
            push(bizId, new JSONObject("{\"wnd\":3,\"win\":{\"msg\":\"订单未支付\",\"btns\":[{\"txt\":\"确定\",\"act\":{\"name\":\"loc:exit\"}}]}}"));
        }
    }

    private JSONObject cashierFrame(Trade trade) {
        Map<String, String> order = ExternalinfoUtil.parseExternalInfoToMap(trade.getExternalInfo());
        String subject = order.get("subject");
        JSONObject frame = new JSONObject("{\"wnd\":1,\"tplid\":\"cashier-main\",\"tpl\":\"<cashier/>\",\"data\":{\"btns\":["
                + "{\"txt\":\"确认付款\",\"act\":{\"name\":\"/cashier/pay\"}},{\"txt\":\"支付设置\",\"act\":{\"name\":\"/forward/setting\"}}]}}");
        frame.optJSONObject("data").put("title", subject == null ? "订单支付" : subject);
        if (order.get("total_fee") != null) {
            frame.optJSONObject("data").put("amount", "¥" + order.get("total_fee"));
        }
        return frame;
    }

    /** The paid trade's token, from its signed order string: URL-encoded {"token": sha1 hex}. */
    private static String token(String orderInfo) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(orderInfo.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return URLEncoder.encode("{\"token\":\"" + hex + "\"}", "UTF-8");
    }

    private synchronized JSONObject settingsFrame() {
        JSONObject frame = new JSONObject("{\"wnd\":11,\"win\":{}}");
        frame.optJSONObject("win").put("data", new JSONObject(mSettings.toString()));
        return frame;
    }

    private JSONObject toast(String text) {
        JSONObject frame = new JSONObject("{\"wnd\":2,\"win\":{}}");
        frame.optJSONObject("win").put("msg", text);
        return frame;
    }

    private void push(int bizId, JSONObject frame) throws Exception {
        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
        if (manager != null) {
            manager.getFrameStack().pushFrame(new FlybirdWindowFrame(frame));
        }
    }
}
