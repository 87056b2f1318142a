/*
 * The app update APIs (local server): the newest release, the gray-release answer for a client
 * (version, city, user) and the update SDK's check. Data: update.json ("appUpdate": the newest
 * release, its apk url, MD5 and size, the SDK priority "pri", the gray strategy by default and by
 * city or user); the apk itself is under files/update.app.example/.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static localserver.LocalServer.str;

final class UpdateApis implements LocalServer.Group {

    @Override
    public void register(LocalServer s) {
        s.api("mtop.ali.upgrade.getUpgradeInfo", "1.0", false, c -> release(c.server));
        s.api("mtop.ali.upgrade.getAppGrayUpdateInfo", "1.0", false, UpdateApis::gray);
        s.api("mtop.ali.upgrade.checkUpdate", "1.0", false, UpdateApis::sdkCheck);
    }

    private static JsonObject release(LocalServer s) {
        JsonObject u = s.store.getAsJsonObject("appUpdate"), r = new JsonObject();
        for (String key : new String[] {"version", "title", "changelog", "downloadUrl", "md5", "size"}) {
            r.add(key, u.get(key));
        }
        return r;
    }

    /** isUpgrade when the client is older; the strategy of the first rule naming its city or user. */
    private static JsonElement gray(LocalServer.Call c) {
        JsonObject u = c.server.store.getAsJsonObject("appUpdate"), r = release(c.server);
        String strategy = str(u, "grayStrategy");
        for (JsonElement e : u.getAsJsonArray("grayRules")) {
            JsonObject rule = e.getAsJsonObject();
            if (matches(rule, "city", c.param("city")) || matches(rule, "userId", c.param("userId"))) {
                strategy = str(rule, "strategy");
                break;
            }
        }
        r.addProperty("isUpgrade", String.valueOf(older(c.param("versionName"), str(u, "version"))));
        r.addProperty("strategy", strategy);
        return r;
    }

    /** The SDK's answer: hasAvailableUpdate, and updateInfo with the release's priority. */
    private static JsonElement sdkCheck(LocalServer.Call c) {
        JsonObject u = c.server.store.getAsJsonObject("appUpdate"), info = new JsonObject(), r = new JsonObject();
        info.add("version", u.get("version"));
        info.add("pri", u.get("pri"));
        info.add("info", u.get("changelog"));
        info.add("url", u.get("downloadUrl"));
        info.add("md5", u.get("md5"));
        info.add("size", u.get("size"));
        boolean available = older(c.param("version"), str(u, "version"));
        r.addProperty("hasAvailableUpdate", available);
        if (available) {
            r.add("updateInfo", info);
        }
        return r;
    }

    private static boolean matches(JsonObject rule, String key, String value) {
        return value != null && value.equals(str(rule, key));
    }

    /** Dotted version a is before b (numeric parts, missing ones 0). */
    static boolean older(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    private static long num(String part) {
        String digits = part.replaceAll("^(\\d{0,18}).*", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
