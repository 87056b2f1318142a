/*
 * Parses the order string into a map. It answers questions about a trade's biz_type and from
 * fields by looking the trade up by its biz id.
 */
package com.alipay.android.app.logic.util;

import android.text.TextUtils;

import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the order string a trade starts with: key="value" pairs joined by '&'.
 */
public class ExternalinfoUtil {
    public static Map<String, String> parseExternalInfoToMap(String info) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(info)) {
            return map;
        }
        for (String pair : info.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or with an empty key are skipped; a later duplicate key replaces
            // the earlier one.
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                // Strips one pair of surrounding quotes. For example, biz_type="setting_channel"
                // maps biz_type to setting_channel, while an unquoted value is kept as written.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                map.put(pair.substring(0, eq), value);
            }
        }
        return map;
    }

    private static String get(int bizId, String key) {
        Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
        // When no trade has this id the result is null, so each check below returns false. The
        // order string is parsed again on every call.
        return trade == null ? null : parseExternalInfoToMap(trade.getExternalInfo()).get(key);
    }

    /**
     * A trade that only opens the payment settings (biz_type setting or setting_channel).
     */
    public static boolean isSettingRequest(int bizId) {
        String type = get(bizId, "biz_type");
        return type != null && type.startsWith("setting");
    }

    /**
     * Settings opened on the pay channel page.
     */
    public static boolean isSettingChannelMode(int bizId) {
        return "setting_channel".equals(get(bizId, "biz_type"));
    }

    public static boolean isSettingFromAccountManager(int bizId) {
        return "account_manager".equals(get(bizId, "from"));
    }
}
