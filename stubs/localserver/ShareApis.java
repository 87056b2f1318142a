/*
 * Sharing and scanning APIs (local server): short share URLs (which then redirect here), share
 * tokens made with the check letters the app tests and read back, the scan-to-log-in of a web
 * page, and the QR pictures of the QR host (http://qrcode.example/img?...&text=...), drawn with
 * ZXing. Data: share.json (scanLogins: web login codes waiting for a scan).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.UUID;

import javax.imageio.ImageIO;

import static localserver.LocalServer.str;

final class ShareApis implements LocalServer.Group {
    private static final String SHORT_HOST = "http://s.market.example/s/";
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /** Letters and digits of a token before its two check letters. */
    private static final int TOKEN_BODY = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(LocalServer s) {
        s.api("ali.qrcode.genShareUrl", "1.0", false, ShareApis::shortUrl);
        s.api("mtop.alibaba.china.activity.sharetoken.create", "1.0", false, ShareApis::createToken);
        s.api("mtop.alibaba.china.activity.sharetoken.parse", "1.0", false, ShareApis::parseToken);
        s.api("com.taobao.mtop.login.scan.discern", "1.0", true, ShareApis::discern);
        s.api("com.taobao.mtop.login.scan.syncLoginInfo", "1.0", true, ShareApis::syncLoginInfo);
        s.page("qrcode.example", "image/png", uri -> qrPicture(query(uri.getRawQuery(), "text")));
    }

    /** A short link for params' "newurl", the same one each time; it redirects to the link. */
    private static JsonElement shortUrl(LocalServer.Call c) {
        String params = c.param("params");
        String url = params == null ? null : str(JsonParser.parseString(params).getAsJsonObject(), "newurl");
        JsonObject data = new JsonObject();
        data.addProperty("genResult", url != null && url.startsWith("http"));
        if (url != null && url.startsWith("http")) {
            JsonObject redirects = c.server.store.getAsJsonObject("redirects");
            String shortUrl = null;
            for (String from : redirects.keySet()) {
                if (from.startsWith(SHORT_HOST) && url.equals(str(redirects, from))) {
                    shortUrl = from;
                }
            }
            if (shortUrl == null) {
                shortUrl = SHORT_HOST + Integer.toString(redirects.size() + 1, 36);
                redirects.addProperty(shortUrl, url);
            }
            data.addProperty("shareUrl", shortUrl);
        }
        return data;
    }

    /** A new token for the shared thing; the request's fields are kept to be read back. */
    private static JsonElement createToken(LocalServer.Call c) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < TOKEN_BODY; i++) {
            token.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        int sum = 0;
        for (int i = 0; i < token.length(); i++) {
            char ch = token.charAt(i);
            sum = ((sum << 17) * ch) + ch;
        }
        token.append((char) (((sum & 0xFF00) >> 8) % 26 + 'a')).append((char) ((sum & 0xFF) % 26 + 'a'));
        JsonObject entry = c.data.deepCopy();
        entry.addProperty("token", token.toString());
        c.server.list("shareTokens").add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("result", token.toString());
        return data;
    }

    private static JsonElement parseToken(LocalServer.Call c) {
        JsonObject entry = c.server.find("shareTokens", "token", c.param("token"));
        if (entry == null) {
            throw new LocalServer.Fail("FAIL_BIZ_TOKEN_NOT_EXIST", "口令不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"title", "content", "iconLink", "leftBtnText", "rightBtnText", "rightBtnLink"}) {
            data.addProperty(key, str(entry, key));
        }
        return data;
    }

    /** A scanned web login code that waits: it is now the member's, under a new token. */
    private static JsonElement discern(LocalServer.Call c) {
        JsonObject login = c.server.find("scanLogins", "code", c.param("code"));
        if (login == null || !"waiting".equals(str(login, "state"))) {
            throw new LocalServer.Fail("FAIL_BIZ_QRCODE_INVALID", "二维码已失效");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        login.addProperty("token", token);
        login.addProperty("state", "scanned");
        login.addProperty("memberId", str(c.member, "memberId"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return data;
    }

    /** The member who scanned confirms (state 1) or refuses (0) the web login. */
    private static JsonElement syncLoginInfo(LocalServer.Call c) {
        JsonObject login = c.server.find("scanLogins", "token", c.param("token"));
        if (login == null || !"scanned".equals(str(login, "state"))
                || !str(c.member, "memberId").equals(str(login, "memberId"))) {
            throw new LocalServer.Fail("FAIL_BIZ_TOKEN_INVALID", "登录已失效");
        }
        login.addProperty("state", "1".equals(c.param("state")) ? "confirmed" : "refused");
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        return data;
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    try {
                        return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    /** A PNG of the text's QR code; null without text. */
    private static byte[] qrPicture(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 210, 210);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
