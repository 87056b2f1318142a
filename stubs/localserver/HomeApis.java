/*
 * The home screen's APIs (local server): the plugin grid and banners, the marketing plugins, the
 * seller's figures from the store's orders, and the member card. Data: home.json (plugins,
 * banners, marketingPlugins, sellers), orders.json, accounts.json.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static localserver.LocalServer.bool;
import static localserver.LocalServer.str;

final class HomeApis implements LocalServer.Group {

    @Override
    public void register(LocalServer s) {
        s.api("com.alibaba.cloudMarket.listBizPluginsAndBannersWithoutLogin", "1.0", false,
                c -> plugins(c, null));
        s.api("com.alibaba.cloudMarket.listBizPluginAndBannersWithLogin", "1.0", true,
                c -> plugins(c, seller(c)));
        s.api("com.alibaba.cloudMarket.listMarketingPluginWithoutLogin", "1.0", false, HomeApis::marketing);
        s.api("com.alibaba.cloudMarket.getSellerRefData", "1.0", true, HomeApis::sellerRefData);
        s.api("mtop.taobao.widgetService.getJsonComponentRequireLogin", "2.0", true, HomeApis::card);
    }

    /** The session member's seller record; an empty one for a member who has none. */
    private static JsonObject seller(LocalServer.Call c) {
        JsonObject seller = c.server.find("sellers", "memberId", str(c.member, "memberId"));
        return seller == null ? new JsonObject() : seller;
    }

    /**
     * Plugins the client version knows (minVersion), each usable when public or when the seller's
     * state allows it (open shop, authenticated, cloud market); seller null for a guest.
     */
    private static JsonElement plugins(LocalServer.Call c, JsonObject seller) {
        String version = c.param("clientVersion");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.server.list("plugins")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonElement min = p.remove("minVersion");
            if (version != null && min != null && compareVersions(version, min.getAsString()) < 0) {
                continue;
            }
            boolean usable = Boolean.parseBoolean(String.valueOf(p.remove("public")))
                    || seller != null && (bool(p, "allowShopSeller") && bool(seller, "openShop")
                    || bool(p, "allowAuthSeller") && bool(seller, "enableAuth")
                    || bool(p, "allowCloudMarketer") && bool(seller, "hasCloudMarket"));
            p.addProperty("userEnableUse", usable);
            list.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("pluginList", list);
        data.add("bannerList", c.server.list("banners").deepCopy());
        return data;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Top and other marketing plugins; isOpen from the session seller's opened plugins. */
    private static JsonElement marketing(LocalServer.Call c) {
        JsonArray opened = c.member == null ? null : seller(c).getAsJsonArray("openedPlugins");
        JsonArray top = new JsonArray(), rest = new JsonArray();
        for (JsonElement e : c.server.list("marketingPlugins")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            boolean isTop = Boolean.parseBoolean(String.valueOf(p.remove("top")));
            p.addProperty("isOpen", opened != null && opened.contains(p.get("code")));
            (isTop ? top : rest).add(p);
        }
        JsonObject data = new JsonObject();
        data.add("topPlugins", top);
        data.add("marketingPlugins", rest);
        return data;
    }

    /** The seller's state, and today's and yesterday's trade from the orders paid on those days. */
    private static JsonElement sellerRefData(LocalServer.Call c) {
        JsonObject seller = seller(c);
        String memberId = str(c.member, "memberId"), today = LocalServer.day(0), yesterday = LocalServer.day(-1);
        double todayAmount = 0, yesterdayAmount = 0;
        int waitPay = 0, waitSend = 0;
        Set<String> payBuyers = new HashSet<String>(), visitors = new HashSet<String>();
        for (JsonElement e : c.server.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!memberId.equals(str(o, "sellerMemberId"))) {
                continue;
            }
            String status = str(o, "status"), payTime = String.valueOf(str(o, "payTime"));
            waitPay += "waitbuyerpay".equals(status) ? 1 : 0;
            waitSend += "waitsellersend".equals(status) ? 1 : 0;
            if (payTime.startsWith(today)) {
                todayAmount += o.get("amount").getAsDouble();
                payBuyers.add(str(o, "buyer"));
            } else if (payTime.startsWith(yesterday)) {
                yesterdayAmount += o.get("amount").getAsDouble();
            }
        }
        JsonArray visits = seller.getAsJsonArray("visits");
        for (JsonElement e : visits == null ? new JsonArray() : visits) {
            if (String.valueOf(str(e.getAsJsonObject(), "time")).startsWith(today)) {
                visitors.add(str(e.getAsJsonObject(), "visitor"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(c.member, "userId"));
        data.addProperty("memberId", memberId);
        for (String flag : new String[] {"hasCloudMarket", "enableAuth", "openShop", "winportProcessing"}) {
            data.addProperty(flag, bool(seller, flag));
        }
        data.addProperty("upDownPercentage", yesterdayAmount == 0 ? 0
                : Math.round((todayAmount - yesterdayAmount) * 1000 / yesterdayAmount) / 10.0);
        data.addProperty("realtimeTradingAmount", String.format(Locale.ROOT, "%.2f", todayAmount));
        data.addProperty("yestodayTradingAmount", String.format(Locale.ROOT, "%.2f", yesterdayAmount));
        data.addProperty("realtimeVisitors", String.valueOf(visitors.size()));
        data.addProperty("realtimePayBuyers", String.valueOf(payBuyers.size()));
        data.addProperty("waitBuyerPayCount", String.valueOf(waitPay));
        data.addProperty("waitSellerSendGoodsCount", String.valueOf(waitSend));
        return data;
    }

    /** The component "mobileMemberInfo": the session member's card. */
    private static JsonElement card(LocalServer.Call c) {
        if (!"mobileMemberInfo:mobileMemberInfo".equals(c.param("cid")) || !"execute".equals(c.param("methodName"))) {
            throw new LocalServer.Fail("FAIL_BIZ_COMPONENT_NOT_FOUND", "组件不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("memberId", str(c.member, "memberId"));
        data.addProperty("memberName", str(c.member, "nick"));
        for (String key : new String[] {"companyName", "memberImg", "sellerMedalRateLevel",
                "buyerMedalRateLevel", "isSuperMember"}) {
            data.addProperty(key, str(c.member, key));
        }
        return data;
    }
}
