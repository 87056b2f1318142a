/*
 * The delivery screens' APIs (local server): an order with its receiver and goods, its entries
 * grouped by product (to send / sent), the logistics company catalogue grouped by initial, and
 * shipping entries offline (with a company and bill number) or without logistics. Shipping marks
 * the entries in the store's orders; an order with nothing left to send moves to
 * "waitbuyerreceive", as the home figures count it. Data: orders.json, deliver.json
 * (logisticsCompanies).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static localserver.LocalServer.bool;
import static localserver.LocalServer.str;

final class DeliverApis implements LocalServer.Group {

    @Override
    public void register(LocalServer s) {
        s.api("mtop.ali.MLogisticsOrderService.getOrderInfo", "1.0", true, DeliverApis::orderInfo);
        s.api("mtop.ali.MLogisticsOrderService.getOrderEntries", "1.0", true, DeliverApis::orderEntries);
        s.api("mtop.ali.MLogisticsCompanyService.getLogisticsCompanyList", "1.0", false, DeliverApis::companies);
        s.api("mtop.ali.LogisticsOrderService.sendOfflineOrder", "1.0", false, c -> send(c, true));
        s.api("mtop.ali.LogisticsOrderService.sendDummyOrder", "1.0", false, c -> send(c, false));
    }

    /** The order of the given id whose seller is memberId, or null. */
    private static JsonObject order(LocalServer.Call c, String orderId, String memberId) {
        JsonObject o = c.server.find("orders", "orderId", orderId);
        return o != null && memberId != null && memberId.equals(str(o, "sellerMemberId")) ? o : null;
    }

    /** The session seller's order; FAIL_BIZ_ORDER_NOT_EXIST for another's or an unknown one. */
    private static JsonObject sessionOrder(LocalServer.Call c) {
        JsonObject o = order(c, c.param("orderId"), str(c.member, "memberId"));
        if (o == null) {
            throw new LocalServer.Fail("FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
        }
        return o;
    }

    private static boolean toSend(JsonObject entry) {
        return !bool(entry, "shipped") && !bool(entry, "refunded");
    }

    private static JsonElement orderInfo(LocalServer.Call c) {
        JsonObject o = sessionOrder(c), receiver = o.getAsJsonObject("receiver");
        List<String> ids = new ArrayList<String>();
        Set<String> products = new LinkedHashSet<String>();
        double quantity = 0;
        boolean refund = false, sent = false;
        JsonArray entries = o.getAsJsonArray("entries");
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            refund |= bool(entry, "refunded");
            sent |= bool(entry, "shipped");
            if (toSend(entry)) {
                ids.add(str(entry, "entryId"));
            }
            if (!bool(entry, "refunded")) {
                products.add(str(entry, "productId"));
                quantity += entry.get("quantity").getAsDouble();
            }
        }
        JsonObject first = entries.get(0).getAsJsonObject(), data = new JsonObject();
        data.add("id", o.get("orderId"));
        data.addProperty("orderEntryIds", String.join(",", ids));
        data.addProperty("receiverName", str(receiver, "name"));
        data.addProperty("receiverContact", str(receiver, "phone"));
        data.addProperty("receiverAddress", str(receiver, "address"));
        data.addProperty("imgUrl", str(first, "productImg"));
        data.addProperty("kinds", products.size());
        data.addProperty("quantity", quantity);
        data.addProperty("unit", str(first, "unit"));
        data.addProperty("partRefund", refund);
        data.addProperty("partDeliver", sent && !ids.isEmpty());
        return data;
    }

    /** Entries to send (wss) and sent (wbr), each grouped by product, with their quantities. */
    private static JsonElement orderEntries(LocalServer.Call c) {
        JsonObject wss = new JsonObject(), wbr = new JsonObject();
        double wssCount = 0, wbrCount = 0;
        for (JsonElement e : sessionOrder(c).getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            if (bool(entry, "refunded")) {
                continue;
            }
            boolean shipped = bool(entry, "shipped");
            JsonObject group = shipped ? wbr : wss;
            String product = str(entry, "productId");
            if (!group.has(product)) {
                group.add(product, new JsonArray());
            }
            JsonObject item = new JsonObject();
            item.add("id", entry.get("entryId"));
            item.addProperty("productName", str(entry, "productName"));
            item.addProperty("productImg", str(entry, "productImg"));
            item.add("specItems", entry.get("specs"));
            item.add("quantity", entry.get("quantity"));
            item.addProperty("unit", str(entry, "unit"));
            group.getAsJsonArray(product).add(item);
            double q = entry.get("quantity").getAsDouble();
            wssCount += shipped ? 0 : q;
            wbrCount += shipped ? q : 0;
        }
        JsonObject data = new JsonObject();
        data.add("wssGroup", wss);
        data.add("wbrGroup", wbr);
        data.addProperty("wssCount", wssCount);
        data.addProperty("wbrCount", wbrCount);
        return data;
    }

    /** The catalogue grouped by the upper-case initial of each company's pinyin, as sort keys. */
    private static JsonElement companies(LocalServer.Call c) {
        JsonObject data = new JsonObject();
        for (JsonElement e : c.server.list("logisticsCompanies")) {
            JsonObject co = e.getAsJsonObject();
            String key = str(co, "pinyin").substring(0, 1).toUpperCase(Locale.ROOT);
            if (!data.has(key)) {
                data.add(key, new JsonArray());
            }
            data.getAsJsonArray(key).add(co.deepCopy());
        }
        return data;
    }

    /**
     * Ships the given entries of the member's paid order: offline with a company of the catalogue
     * and a bill number, or without logistics (noLogisticsCondition 1-5). A refusal answers
     * success false with the reason.
     */
    private static JsonElement send(LocalServer.Call c, boolean offline) {
        JsonObject data = new JsonObject();
        JsonObject o = order(c, c.param("orderId"), c.param("memberId"));
        String reason = null;
        JsonObject company = offline ? c.server.find("logisticsCompanies", "companyId", c.param("logisticsCompanyId")) : null;
        List<JsonObject> entries = new ArrayList<JsonObject>();
        String ids = c.param("orderEntryIds");
        if (o == null) {
            reason = "订单不存在";
        } else if (!"waitsellersend".equals(str(o, "status"))) {
            reason = "订单当前状态不能发货";
        } else if (ids == null || ids.isEmpty()) {
            reason = "请选择要发货的商品";
        } else if (offline && (company == null || isEmpty(c.param("logisticsBillNo")))) {
            reason = company == null ? "物流公司不存在" : "运单号不能为空";
        } else if (!offline && !Arrays.asList("1", "2", "3", "4", "5").contains(c.param("noLogisticsCondition"))) {
            reason = "发货方式不正确";
        } else {
            for (String id : ids.split(",")) {
                JsonObject entry = null;
                for (JsonElement e : o.getAsJsonArray("entries")) {
                    if (id.trim().equals(str(e.getAsJsonObject(), "entryId"))) {
                        entry = e.getAsJsonObject();
                    }
                }
                if (entry == null || !toSend(entry)) {
                    reason = "商品" + id + "不能发货";
                    break;
                }
                entries.add(entry);
            }
        }
        if (reason != null) {
            data.addProperty("success", false);
            data.addProperty("resultMsg", reason);
            return data;
        }
        String time = c.param("gmtSystemSend");
        time = isEmpty(time) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()) : time;
        for (JsonObject entry : entries) {
            entry.addProperty("shipped", true);
            entry.addProperty("sendWay", offline ? "offline" : "dummy" + c.param("noLogisticsCondition"));
            entry.addProperty("companyId", offline ? str(company, "companyId") : "");
            entry.addProperty("companyName", offline ? str(company, "companyName") : c.param("noLogisticsName"));
            entry.addProperty("billNo", offline ? c.param("logisticsBillNo") : c.param("noLogisticsBillNo"));
            if (!offline) {
                entry.addProperty("contactTel", c.param("noLogisticsTel"));
            }
            entry.addProperty("remarks", c.param("remarks"));
            entry.addProperty("sendTime", time);
        }
        boolean left = false;
        for (JsonElement e : o.getAsJsonArray("entries")) {
            left |= toSend(e.getAsJsonObject());
        }
        if (!left) {
            o.addProperty("status", "waitbuyerreceive");
        }
        data.addProperty("success", true);
        return data;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
