/*
 * The web container's APIs (local server): the shop screen (info, favourites), the payment
 * signing and account binding services, WangWang presence, the config center, and the plain URLs
 * the pages use (the order page that takes a posted form, the seller's order list, the photo
 * upload service). Data:
 * web.json (winports, winportFavorites, alipayAccounts, alipayBindings, albums, configs),
 * orders.json, accounts.json.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static localserver.LocalServer.bool;
import static localserver.LocalServer.str;

final class WebApis implements LocalServer.Group {
    private static final String WINPORT = "mtop.alibaba.lark.wirelesswinport.service.";

    @Override
    public void register(LocalServer s) {
        s.api(WINPORT + "WirelessWinportReadService.getInfoWithAuthByParam", "1.0", true, WebApis::winport);
        s.api(WINPORT + "WirelessWinportReadService.getInfoWithoutAuthByParam", "1.0", false, WebApis::winport);
        s.etag(WINPORT + "WirelessWinportReadService.getInfoWithoutAuthByParam", "1.0");
        s.api(WINPORT + "WirelessWinportWriteService.addOrCancelFavorite", "1.0", true, WebApis::favorite);
        s.api("mtop.alibaba.alipaysign.sign", "1.0", true, WebApis::sign);
        s.api("mtop.alibaba.alipaysign.authSign", "1.0", true, WebApis::authSign);
        s.api("mtop.alibaba.alipaysign.getAlipayUserId", "1.0", true, WebApis::alipayUserId);
        s.api("mtop.alibaba.alipaybind.bind", "1.0", true, c -> bind(c, c.param("alipayUserId")));
        s.api("mtop.alibaba.alipaybind.unbind", "1.0", true, c -> bind(c, null));
        s.api("mtop.alibaba.alipaybind.findMemberByUserId", "1.0", true, WebApis::binding);
        s.api("mtop.wangwang.user.isUserLogin", "1.0", false, WebApis::wwOnline);
        s.api("mtop.alibaba.configService.getConfigs", "1.0", false, WebApis::configs);
        s.url("h5.m.1688.com/cloudmarket/order.html", (m, q, body, h) -> orderPage(s, q, body));
        s.url("h5.m.market.example/trade/page/sellerOrderList.html", (m, q, body, h) -> {
            synchronized (s.store) {
                return sellerOrders(s, q, h.getFirst("Cookie"));
            }
        });
        s.url("picman.example/album/ajax/image_upload_phone.json", (m, q, body, h) -> {
            synchronized (s.store) {
                return upload(s, body, h.getFirst("Content-Type"));
            }
        });
    }

    /** The shop by memberId or domain; fans counted from the favourites, beFaved for the session member. */
    private static JsonElement winport(LocalServer.Call c) {
        JsonObject w = c.server.find("winports", "memberId", c.param("memberId"));
        if (w == null) {
            w = c.server.find("winports", "domainName", c.param("domainName"));
        }
        if (w == null) {
            throw new LocalServer.Fail("FAIL_BIZ_WINPORT_NOT_FOUND", "店铺不存在");
        }
        w.addProperty("visits", w.get("visits").getAsInt() + 1);
        JsonObject info = w.deepCopy();
        info.remove("visits");
        info.addProperty("beFavedCount", fans(c.server, str(w, "memberId")));
        info.addProperty("beFaved", c.member != null && favorite(c.server, str(c.member, "memberId"), str(w, "memberId")) != null);
        JsonObject query = JsonParser.parseString(c.param("queryParam") == null ? "{}" : c.param("queryParam")).getAsJsonObject();
        info.addProperty("cloudMarket", bool(w, "cloudMarket") && "yunmarket".equals(str(query, "bizScene")));
        return info;
    }

    private static int fans(LocalServer s, String winportMemberId) {
        int n = 0;
        for (JsonElement e : s.list("winportFavorites")) {
            n += winportMemberId.equals(str(e.getAsJsonObject(), "winportMemberId")) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject favorite(LocalServer s, String memberId, String winportMemberId) {
        for (JsonElement e : s.list("winportFavorites")) {
            JsonObject f = e.getAsJsonObject();
            if (memberId.equals(str(f, "memberId")) && winportMemberId.equals(str(f, "winportMemberId"))) {
                return f;
            }
        }
        return null;
    }

    /** Toggles the session member's favourite of the shop whose company is companyId. */
    private static JsonElement favorite(LocalServer.Call c) {
        JsonObject w = c.server.find("winports", "memberId", c.param("memberId"));
        if (w == null || !str(w, "companyId").equals(c.param("companyId"))) {
            throw new LocalServer.Fail("FAIL_BIZ_WINPORT_NOT_FOUND", "店铺不存在");
        }
        String me = str(c.member, "memberId"), shop = str(w, "memberId");
        JsonObject f = favorite(c.server, me, shop);
        if (f != null) {
            c.server.list("winportFavorites").remove(f);
        } else {
            f = new JsonObject();
            f.addProperty("memberId", me);
            f.addProperty("winportMemberId", shop);
            c.server.list("winportFavorites").add(f);
        }
        JsonObject out = new JsonObject();
        out.addProperty("faved", f != null && favorite(c.server, me, shop) != null);
        out.addProperty("success", true);
        out.addProperty("beFavedCount", fans(c.server, shop));
        return out;
    }

    /**
     * Signs a password check (uuid given) or the payment of an order waiting for payment; any
     * other order is not signed.
     */
    private static JsonElement sign(LocalServer.Call c) {
        JsonObject model = new JsonObject();
        String uuid = c.param("uuid");
        if (uuid != null) {
            model.addProperty("signSuccess", true);
            model.addProperty("result", "biz_type=\"check_pwd\"&member_id=\"" + str(c.member, "memberId")
                    + "\"&uuid=\"" + uuid + "\"&scene=\"" + c.param("sceneType") + "\"");
        } else {
            JsonObject order = c.server.find("orders", "orderId", c.param("orderId"));
            boolean payable = order != null && "waitbuyerpay".equals(str(order, "status"));
            model.addProperty("signSuccess", payable);
            if (payable) {
                model.addProperty("result", "out_trade_no=\"" + str(order, "orderId") + "\"&subject=\""
                        + str(order.getAsJsonArray("entries").get(0).getAsJsonObject(), "title") + "\"&total_fee=\""
                        + str(order, "amount") + "\"&scene=\"" + c.param("sceneType") + "\"");
            }
        }
        return serviceReply(model);
    }

    private static JsonElement authSign(LocalServer.Call c) {
        JsonObject model = new JsonObject();
        model.addProperty("authSuccesss", true);
        model.addProperty("result", "apiname=\"auth\"&target_id=\"" + c.param("targetId") + "\"&scene=\""
                + c.param("sceneType") + "\"");
        return serviceReply(model);
    }

    /** The payment account id an authorisation's open id stands for. */
    private static JsonElement alipayUserId(LocalServer.Call c) {
        JsonObject a = c.server.find("alipayAccounts", "openId", c.param("alipayOpenId"));
        JsonObject out = new JsonObject();
        out.addProperty("httpStatusCode", a == null ? 404 : 200);
        if (a != null) {
            out.addProperty("model", str(a, "alipayUserId"));
        }
        return out;
    }

    private static JsonObject serviceReply(JsonElement model) {
        JsonObject out = new JsonObject();
        out.addProperty("httpStatusCode", 200);
        out.add("model", model);
        return out;
    }

    /** Binds the payment account to the session member (or, with null, unbinds it). */
    private static JsonElement bind(LocalServer.Call c, String alipayUserId) {
        String me = str(c.member, "memberId");
        JsonObject b = c.server.find("alipayBindings", "memberId", me);
        JsonObject out = new JsonObject();
        String error = alipayUserId != null && c.server.find("alipayAccounts", "alipayUserId", alipayUserId) == null
                ? "支付宝账户不存在" : alipayUserId == null && b == null ? "未绑定支付宝账户" : null;
        if (error == null) {
            c.server.list("alipayBindings").remove(b);
            if (alipayUserId != null) {
                b = new JsonObject();
                b.addProperty("memberId", me);
                b.addProperty("alipayUserId", alipayUserId);
                c.server.list("alipayBindings").add(b);
            }
        }
        out.addProperty("success", error == null);
        JsonObject model = new JsonObject();
        model.addProperty("errorMessage", error);
        out.add("model", model);
        return out;
    }

    private static JsonElement binding(LocalServer.Call c) {
        JsonObject b = c.server.find("alipayBindings", "memberId", str(c.member, "memberId"));
        JsonObject a = b == null ? null : c.server.find("alipayAccounts", "alipayUserId", str(b, "alipayUserId"));
        JsonObject out = new JsonObject();
        out.addProperty("alipayAccount", a == null ? "" : str(a, "account"));
        return out;
    }

    /** 1 while the WangWang user (login id) has a session open. */
    private static JsonElement wwOnline(LocalServer.Call c) {
        JsonObject a = c.server.find("accounts", "loginId", c.param("uid"));
        JsonObject out = new JsonObject();
        out.addProperty("result", a != null && c.server.online(str(a, "memberId")) ? 1 : 0);
        return out;
    }

    /** The configs whose version differs from the client's brief, for the dataIds it names. */
    private static JsonElement configs(LocalServer.Call c) {
        JsonArray briefs = JsonParser.parseString(c.param("client_config_brief")).getAsJsonArray();
        JsonArray changed = new JsonArray();
        for (JsonElement e : briefs) {
            JsonObject brief = e.getAsJsonObject();
            JsonObject config = c.server.find("configs", "dataId", str(brief, "dataId"));
            if (config != null && !str(config, "version").equals(str(brief, "version"))) {
                JsonObject item = new JsonObject(), b = new JsonObject();
                b.addProperty("dataId", str(config, "dataId"));
                b.addProperty("version", str(config, "version"));
                item.add("brief", b);
                item.addProperty("data", str(config, "data"));
                changed.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("configChanged", changed.size() > 0);
        out.add("changedList", changed);
        return out;
    }

    /** The order page: the order named by the posted form (or the query), as HTML. */
    private static LocalServer.Reply orderPage(LocalServer s, String query, byte[] body) {
        Matcher m = Pattern.compile("(?:^|&)orderId=(\\d+)").matcher(new String(body, StandardCharsets.UTF_8) + "&" + query);
        JsonObject order = m.find() ? s.find("orders", "orderId", m.group(1)) : null;
        if (order == null) {
            return null;
        }
        String html = "<html><head><title>订单 " + str(order, "orderId") + "</title></head><body><p>金额 "
                + str(order, "amount") + "</p><p>" + str(order, "status") + "</p></body></html>";
        return new LocalServer.Reply("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The seller order list (trade.m's page, at the web container's wing web host): the orders of
     * the member whose session the cookies carry, in the status the query names (all without one);
     * each order awaiting shipment links to its shipping screen, a native ma.m link that the app's
     * route table opens. No session: 404.
     */
    private static LocalServer.Reply sellerOrders(LocalServer s, String query, String cookies) {
        Matcher sid = Pattern.compile("(?:^|;\\s*)_wap_session_id_=([^;]*)").matcher(cookies == null ? "" : cookies);
        JsonObject member = sid.find() ? s.member(sid.group(1)) : null;
        if (member == null) {
            return null;
        }
        Matcher st = Pattern.compile("(?:^|&)status=([^&]*)").matcher(query == null ? "" : query);
        String status = st.find() ? st.group(1) : null;
        StringBuilder html = new StringBuilder("<html><head><title>我的订单</title></head><body><ul>");
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(member, "memberId").equals(str(o, "sellerMemberId")) || status != null && !status.equals(str(o, "status"))) {
                continue;
            }
            html.append("<li id=\"").append(str(o, "orderId")).append("\"><p>").append(str(o, "buyer")).append(" ¥")
                    .append(str(o, "amount")).append("</p>");
            for (JsonElement entry : o.getAsJsonArray("entries")) {
                html.append("<p>").append(str(entry.getAsJsonObject(), "title")).append(" ×")
                        .append(str(entry.getAsJsonObject(), "quantity")).append("</p>");
            }
            if ("waitsellersend".equals(str(o, "status"))) {
                html.append("<a href=\"http://ma.m.1688.com/deliver?orderId=").append(str(o, "orderId")).append("\">发货</a>");
            }
            html.append("</li>");
        }
        html.append("</ul></body></html>");
        return new LocalServer.Reply("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The photo upload service: a multipart form with memberId and imageBytes; the image goes into
     * the member's album while it has room. Answers JSON in GBK.
     */
    private static LocalServer.Reply upload(LocalServer s, byte[] body, String contentType) {
        String boundary = contentType == null ? null : contentType.replaceAll(".*boundary=", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("name=\"memberId\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)\\r\\n").matcher(text);
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"imageBytes\"")) + 4;
        int end = boundary == null ? -1 : text.indexOf("\r\n--" + boundary, start);
        JsonObject out = new JsonObject();
        JsonObject album = m.find() ? s.find("albums", "memberId", m.group(1)) : null;
        if (album == null || start < 4 || end < start) {
            out.addProperty("success", false);
            out.addProperty("errMsg", "上传失败");
        } else if (album.getAsJsonArray("images").size() >= album.get("limit").getAsInt()) {
            out.addProperty("success", false);
            JsonArray desc = new JsonArray();
            desc.add("maxImgPerAlbumExceeded");
            out.add("errorDesc", desc);
        } else {
            JsonArray images = album.getAsJsonArray("images");
            String key = "img.market.example/album/" + str(album, "memberId") + "/" + (images.size() + 1) + ".jpg";
            byte[] image = new byte[end - start];
            System.arraycopy(body, start, image, 0, image.length);
            s.putFile(key, image);
            images.add("http://" + key);
            out.addProperty("success", true);
            out.addProperty("imageUrl", "http://" + key);
        }
        return new LocalServer.Reply("application/json;charset=GBK", out.toString().getBytes(Charset.forName("GBK")));
    }
}
