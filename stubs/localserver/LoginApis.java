/*
 * The member gateway's APIs (local server): password login (the password RSA-encrypted with the
 * public half of this project's key pair, whose private half is here), auto-login with the token of
 * the last login, logout, the find-password pages, registration (start, mobile, SMS code, password),
 * outside-account bind and login, SSO tokens, the video SDK's login (a token with the public key,
 * then the password, RSA-encrypted in hex) and the registration page for where the user registers
 * from. Data: accounts.json ("accounts", "registerPages"); the store also keeps "registrations",
 * "asoBindings", "ssoTokens" and "vcpTokens".
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Cipher;

import static localserver.LocalServer.str;

final class LoginApis implements LocalServer.Group {
    /** PKCS#8, Base64: the private half of the key in com.ali.user.mobile.rpc.safe.RSAKey. */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANrvk50DFsUgkJSMdmYjjr2JHZ1zrSBll4uy/LZVccycZP2PLSArvBSxogZ1mAH6fyZW9qLV125lCvCQv2vrZAtFeskwl5azwxVAqcrZTfy2ShNkfFDqge+EDyr4F470cEillGaSa/GokZPyqJGuaFMdAmNu9qm9cae2vVP1EJW/AgMBAAECgYAQDGfBpqxQnuZ6PSGgsxKPijGFjSkvqsLFFsW3h+Pjn8M3Yvtn1EzhJ3Q9DPmri3UulklV/l7gVL/Mio+9lW+r0RKh3/VO5CaL73NjWaKbELxike8CTseU8wlynr2DxOCjVlRhZHAbOF3hS3KAeTV0LELZ1c80pCQebE7gmo3gAQJBAPtteerCaTZCd0tdh0zE44aPluSGU+tLN7DSsctR0f73LQBgI+6crHHVHgcGmQOJg9ReMOiJtNbKkR2ALw2Ceb8CQQDe6tWiz+j9UbfbVDbrEovmOBJwGmzO8JqySFJe21il8b4f/zMJMSCGnGYTgO+696zf0iCVt6TKDKB80eDU4OQBAkB0tTOTclzOL/oaBLcqPnZy3rInL+dCYC7gqFyZSUiV9nxwITBssVMmn8uJbVmXl7yW1oYTWuCTl4HW1MqCld8XAkBNckcQzq0CvY5j7Ak8eHAUZuy49+VPrDYCtK+xdwGAfdFxKmefzOqg+dtY8VXYnk34YPejLG9bJzHmy8ASFaQBAkEAocixX7S4ZiiN6AzOX++0a4ueJiz/yJgraS1XQR+W6aJdk1eEu1hULsQN2r1PXEC/WsWGtx8hMs1XSTBlvx/Ouw==";
    /** X.509, Base64: the public half (as in RSAKey). */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDa75OdAxbFIJCUjHZmI469iR2dc60gZZeLsvy2VXHMnGT9jy0gK7wUsaIGdZgB+n8mVvai1dduZQrwkL9r62QLRXrJMJeWs8MVQKnK2U38tkoTZHxQ6oHvhA8q+BeO9HBIpZRmkmvxqJGT8qiRrmhTHQJjbvapvXGntr1T9RCVvwIDAQAB";
    static final String PAGES = "http://passport.market.example/member/";

    @Override
    public void register(LocalServer s) {
        s.api("mtop.mloginService.login", "1.0", false, LoginApis::login);
        s.api("com.taobao.mtop.login.autoLogin", "1.0", false, LoginApis::autoLogin);
        s.api("com.taobao.mtop.login.logout", "2.1", true, c -> {
            c.server.closeSession(c.sid);
            return new JsonObject();
        });
        s.api("mtop.mloginUrlService.foundH5urls", "1.0", false, c -> {
            JsonObject r = result("SUCCESS", null);
            r.addProperty("h5Url", PAGES + "find_password.html?scene=" + c.param("scene"));
            return r;
        });
        s.api("mtop.mloginUrlService.foundPassword", "1.0", false, LoginApis::foundPassword);
        s.api("mtop.register.h5Url", "1.0", false, c -> {
            JsonObject page = c.server.find("registerPages", "regFrom", str(obj(c, "extra"), "regFrom"));
            JsonObject r = result(page == null ? "TOAST" : "SUCCESS", page == null ? "暂不支持此注册方式" : null);
            r.addProperty("returnValue", str(page, "url"));
            return r;
        });
        s.api("mtop.register.initcontext", "1.0", false, LoginApis::startRegistration);
        s.api("mtop.register.checkMobile", "1.0", false, LoginApis::checkMobile);
        s.api("mtop.register.sendSms", "1.0", false, LoginApis::sendSms);
        s.api("mtop.register.checkSms", "1.0", false, LoginApis::checkSms);
        s.api("mtop.register.setPassword", "1.0", false, LoginApis::setPassword);
        s.api("mtop.mloginService.tryBindLogin", "1.0", false, LoginApis::tryBindLogin);
        s.api("mtop.mloginService.bindAndLogin", "1.0", false, LoginApis::bindAndLogin);
        s.api("com.taobao.mtop.SSOV2.applySsoToken", "1.0", true, c -> {
            String token = UUID.randomUUID().toString();
            JsonObject t = new JsonObject();
            t.addProperty("token", token);
            t.addProperty("memberId", str(c.member, "memberId"));
            c.server.list("ssoTokens").add(t);
            JsonObject r = result("SUCCESS", null);
            r.addProperty("returnValue", token);
            return r;
        });
        s.api("com.taobao.mtop.SSOV2.ssoLogin", "1.0", false, LoginApis::ssoLogin);
        s.api("mtop.video.vcp.token.get", "1.0", false, c -> {
            JsonObject t = new JsonObject();
            t.addProperty("token", UUID.randomUUID().toString());
            t.addProperty("key", c.param("key"));
            c.server.list("vcpTokens").add(t);
            JsonObject r = new JsonObject();
            r.add("token", t.get("token"));
            r.addProperty("pubKey", PUBLIC_KEY);
            return r;
        });
        s.api("mtop.video.vcp.user.login", "1.0", false, LoginApis::vcpLogin);
    }

    /** A member gateway answer: what the client does next, and the message it shows. */
    private static JsonObject result(String actionType, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("actionType", actionType);
        r.addProperty("code", "SUCCESS".equals(actionType) ? 3000 : 10000);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject fail(String codeGroup, String message) {
        JsonObject r = result("TOAST", message);
        r.addProperty("codeGroup", codeGroup);
        return r;
    }

    /** A parameter that the client sends as a JSON object of its own. */
    private static JsonObject obj(LocalServer.Call c, String key) {
        String s = c.param(key);
        return s == null ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The account of the login id, mobile number or nick and password, or the answer that refuses it. */
    private static Object check(LocalServer.Call c) {
        String loginId = c.param("loginId"), password = c.param("password");
        if (loginId == null || password == null) {
            return fail("empty", "请输入账户名和密码");
        }
        JsonObject account = c.server.find("accounts", "loginId", loginId);
        account = account != null ? account : c.server.find("accounts", "mobile", loginId);
        account = account != null ? account : c.server.find("accounts", "nick", loginId);
        if (account == null) {
            return fail("noAccount", "账户名不存在");
        }
        if (!str(account, "password").equals(decrypt(password))) {
            return fail("pwdError", "账户名或登录密码不正确");
        }
        return account;
    }

    private static JsonElement login(LocalServer.Call c) {
        Object checked = check(c);
        return checked instanceof JsonObject && ((JsonObject) checked).has("memberId")
                ? loggedIn(c, (JsonObject) checked, null) : (JsonElement) checked;
    }

    /**
     * A new session for the account: the session (LoginResponseData) as JSON in returnValue.data,
     * a new auto-login token and a new device token for the device's login history.
     */
    private static JsonObject loggedIn(LocalServer.Call c, JsonObject account, String bindedToken) {
        JsonObject session = session(c, account);
        JsonObject rv = new JsonObject();
        if (bindedToken != null) {
            session.addProperty("bindedToken", bindedToken);
        }
        rv.addProperty("data", session.toString());
        rv.add("deviceToken", session.get("deviceToken"));
        rv.addProperty("showLoginId", str(account, "loginId"));
        rv.addProperty("mobile", str(account, "mobile"));
        rv.addProperty("hid", Long.parseLong(str(account, "userId")));
        rv.addProperty("loginType", "taobao");
        rv.addProperty("taobaoNick", str(account, "nick"));
        JsonObject r = result("SUCCESS", "登录成功");
        r.add("returnValue", rv);
        return r;
    }

    private static JsonObject session(LocalServer.Call c, JsonObject account) {
        long now = System.currentTimeMillis() / 1000;
        String sid = c.server.openSession(str(account, "memberId"));
        String token = UUID.randomUUID().toString().replace("-", "");
        account.addProperty("autoLoginToken", token);
        JsonObject device = new JsonObject();
        device.addProperty("key", "dt" + UUID.randomUUID().toString().substring(0, 8));
        device.addProperty("salt", String.valueOf(now));
        JsonObject s = new JsonObject();
        s.addProperty("sid", sid);
        s.addProperty("ecode", UUID.randomUUID().toString().replace("-", ""));
        s.addProperty("nick", str(account, "nick"));
        s.addProperty("userId", str(account, "userId"));
        s.addProperty("headPicLink", str(account, "memberImg"));
        s.addProperty("autoLoginToken", token);
        JsonArray cookies = new JsonArray();
        cookies.add("sid=" + sid + "; Domain=.1688.com; Path=/");
        s.add("cookies", cookies);
        s.addProperty("expires", now + 86400);
        s.addProperty("loginTime", now);
        s.addProperty("logintime", now);
        JsonObject b2b = new JsonObject();
        for (String k : new String[] {"memberId", "loginId", "companyName", "mobile", "email"}) {
            b2b.addProperty(k, str(account, k));
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("1688ext", b2b.toString());
        s.add("loginServiceExt", ext);
        s.add("deviceToken", device);
        return s;
    }

    /** The video SDK's login: the token given for the user name, then the account's password. */
    private static JsonElement vcpLogin(LocalServer.Call c) {
        JsonObject token = c.server.find("vcpTokens", "token", c.param("token"));
        String username = c.param("username"), password = c.param("password");
        if (token == null || !str(token, "key").equals(username)) {
            throw new LocalServer.Fail("FAIL_BIZ_TOKEN_INVALID", "token invalid");
        }
        c.server.list("vcpTokens").remove(token);
        JsonObject account = c.server.find("accounts", "loginId", username);
        if (account == null || password == null
                || !str(account, "password").equals(decrypt(Base64.getEncoder().encodeToString(hex(password))))) {
            throw new LocalServer.Fail("FAIL_BIZ_WRONG_ACCOUNT", "wrong account or password");
        }
        JsonObject s = session(c, account), r = new JsonObject();
        for (String k : new String[] {"userId", "ecode", "sid"}) {
            r.add(k, s.get(k));
        }
        return r;
    }

    private static byte[] hex(String text) {
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** The session for the account's last auto-login token, with a new token. */
    private static JsonElement autoLogin(LocalServer.Call c) {
        JsonObject account = c.server.find("accounts", "userId", c.param("userId"));
        String token = c.param("autoLoginToken");
        if (account == null || token == null || !token.equals(str(account, "autoLoginToken"))) {
            throw new LocalServer.Fail("FAIL_BIZ_AUTOLOGIN_TOKEN_INVALID", "自动登录已失效");
        }
        JsonObject data = new JsonObject();
        data.add("model", session(c, account));
        return data;
    }

    private static JsonElement foundPassword(LocalServer.Call c) {
        JsonObject account = c.server.find("accounts", "userId", c.param("havanaId"));
        if (account == null || c.param("deviceTokenKey") == null) {
            return result("TOAST", "账户不存在");
        }
        JsonObject r = result("SUCCESS", null);
        r.addProperty("passwordFindUrl", PAGES + "find_password.html?userId=" + str(account, "userId"));
        String mobile = str(account, "mobile");
        if (mobile != null) {
            r.addProperty("mobileLoginUrl", PAGES + "mobile_login.html?userId=" + str(account, "userId"));
            r.addProperty("secMobile", mobile);
        }
        return r;
    }

    // ---- registration

    private static JsonElement startRegistration(LocalServer.Call c) {
        JsonObject reg = new JsonObject();
        reg.addProperty("token", UUID.randomUUID().toString());
        c.server.list("registrations").add(reg);
        JsonObject rv = new JsonObject();
        rv.addProperty("token", str(reg, "token"));
        JsonObject r = result("SUCCESS", null);
        r.add("returnValue", rv);
        return r;
    }

    private static JsonObject registration(LocalServer.Call c) {
        JsonObject reg = c.server.find("registrations", "token", c.param("sessionId"));
        if (reg == null) {
            throw new LocalServer.Fail("FAIL_BIZ_REGISTER_EXPIRED", "注册已过期，请重新开始");
        }
        return reg;
    }

    private static JsonElement checkMobile(LocalServer.Call c) {
        JsonObject reg = registration(c);
        String mobile = str(obj(c, "info"), "mobileNum");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return result("TOAST", "请输入正确的手机号码");
        }
        if (c.server.find("accounts", "mobile", mobile) != null || c.server.find("accounts", "loginId", mobile) != null) {
            return result("TOAST", "该手机号已注册");
        }
        reg.addProperty("mobile", mobile);
        return result("SUCCESS", null);
    }

    /** Sends a new 6-digit code to the registration's mobile (kept in the registration: "smsCode"). */
    private static JsonElement sendSms(LocalServer.Call c) {
        JsonObject reg = registration(c);
        if (str(reg, "mobile") == null || !str(reg, "mobile").equals(str(obj(c, "info"), "mobileNum"))) {
            return result("TOAST", "请先验证手机号码");
        }
        reg.addProperty("smsCode", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        return result("SUCCESS", "验证码已发送");
    }

    private static JsonElement checkSms(LocalServer.Call c) {
        JsonObject reg = registration(c);
        String code = str(obj(c, "info"), "checkcode");
        if (code == null || !code.equals(str(reg, "smsCode"))) {
            return result("TOAST", "验证码错误");
        }
        reg.addProperty("verified", true);
        return result("SUCCESS", null);
    }

    /** Creates the account of the verified mobile; "H5" tells the client it is done. */
    private static JsonElement setPassword(LocalServer.Call c) {
        JsonObject reg = registration(c);
        String password = decrypt(String.valueOf(str(obj(c, "info"), "password")));
        if (!LocalServer.bool(reg, "verified")) {
            return result("TOAST", "请先验证手机号码");
        }
        if (password == null || password.length() < 6) {
            return result("TOAST", "密码至少6位");
        }
        int n = c.server.list("accounts").size() + 100001;
        JsonObject account = new JsonObject();
        account.addProperty("memberId", "m" + n);
        account.addProperty("userId", String.valueOf(n));
        account.addProperty("loginId", str(reg, "mobile"));
        account.addProperty("mobile", str(reg, "mobile"));
        account.addProperty("password", password);
        account.addProperty("nick", str(reg, "mobile"));
        account.addProperty("companyName", "");
        c.server.list("accounts").add(account);
        c.server.list("registrations").remove(reg);
        JsonObject r = result("H5", "注册成功");
        r.add("returnValue", new JsonObject());
        return r;
    }

    // ---- outside accounts and SSO

    private static JsonElement tryBindLogin(LocalServer.Call c) {
        JsonObject bind = c.server.find("asoBindings", "accountId", c.param("accountId"));
        if (bind == null) {
            JsonObject r = result("TOAST", "没有关联的账号");
            r.addProperty("code", 13034);
            return r;
        }
        return loggedIn(c, c.server.account(str(bind, "memberId")), null);
    }

    private static JsonElement bindAndLogin(LocalServer.Call c) {
        Object checked = check(c);
        String accountId = c.param("accountId");
        if (!(checked instanceof JsonObject) || !((JsonObject) checked).has("memberId") || accountId == null) {
            return accountId == null ? fail("empty", "缺少要关联的账号") : (JsonElement) checked;
        }
        JsonObject account = (JsonObject) checked;
        JsonObject bind = c.server.find("asoBindings", "accountId", accountId);
        if (bind == null) {
            bind = new JsonObject();
            bind.addProperty("accountId", accountId);
            c.server.list("asoBindings").add(bind);
        }
        bind.addProperty("memberId", str(account, "memberId"));
        bind.addProperty("bindedToken", UUID.randomUUID().toString());
        return loggedIn(c, account, str(bind, "bindedToken"));
    }

    /** An SSO token is good for one login. */
    private static JsonElement ssoLogin(LocalServer.Call c) {
        JsonObject t = c.server.find("ssoTokens", "token", str(obj(c, "tokenInfo"), "ssoToken"));
        if (t == null) {
            return result("TOAST", "授权已失效，请重新授权");
        }
        c.server.list("ssoTokens").remove(t);
        return loggedIn(c, c.server.account(str(t, "memberId")), null);
    }
}
