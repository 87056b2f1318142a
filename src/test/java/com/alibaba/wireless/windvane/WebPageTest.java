package com.alibaba.wireless.windvane;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.cache.support.CacheServiceSupport;
import com.alibaba.wireless.common.user.mobile.AliMemberServiceSupport;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.support.ImageServiceSupportByFresco;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.NetServiceSupportByMtopSDK;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.pay.support.PayServiceSupport;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.weidian.windvane.AliWindvaneActivity;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;
import mtopsdk.mtop.intf.Mtop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's side of the web container, against the local server: the
 * windvane screen on a page, and the page's calls into its two bridges (ali1688, answered at once;
 * WindVane, answered through WindVane.onSuccess/onFailure).
 */
public abstract class WebPageTest {
    private static final Pattern ANSWER = Pattern.compile("WindVane\\.(onSuccess|onFailure)\\(\"(\\d+)\",(\".*\")\\);$");
    private static int callbacks;
    protected LocalServer server;
    protected Application app;
    protected AliWindvaneActivity activity;

    /**
     * The app as on a first start, before the user has allowed its permissions (so its own
     * initialisation has not run): the services, the member SDK and the web container are set up
     * here as its start sets them up, against the local server.
     */
    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer().start();
        ServiceConfig config = new ServiceConfig();
        config.setTTID("600000@weidian_android_1.0.0");
        config.setEnvMode(EnvEnum.ONLINE);
        config.put("DEVICEID", "robolectric-device");
        config.registerService(AliMemberService.class, AliMemberServiceSupport.class.getName());
        config.registerService(NetService.class, NetServiceSupportByMtopSDK.class.getName());
        config.registerService(CacheService.class, CacheServiceSupport.class.getName());
        config.registerService(PayService.class, PayServiceSupport.class.getName());
        config.registerService(ImageService.class, ImageServiceSupportByFresco.class.getName());
        ServiceManager.init(app, config);
        ServiceManager.get(NetService.class);
        AliMemberHelper.getService();
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("ua", "cloudmarket");
        props.put("wingweb_host", app.getString(com.alibaba.wireless.weidian.R.string.h5_wingweb_host));
        AliWvAppMgr.getInstance().init(props);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the member in, as the login screen would. */
    protected void signIn(String memberId, String userId, String nick) {
        String sid = server.openSession(memberId);
        SessionManager.getInstance(app).onLoginSuccess(sid, "ecode", nick, userId, null, null, null, null,
                null, null, System.currentTimeMillis() / 1000 + 3600, System.currentTimeMillis() / 1000);
        Mtop.instance(app).registerSessionInfo(sid, userId);
    }

    /** Opens the windvane screen as the app does (URL, PARAMS) and waits for its page. */
    protected AliWindvaneActivity open(String url, String params) {
        Intent intent = new Intent("com.alibaba.wirless.action.windvane").putExtra("URL", url).putExtra("PARAMS", params);
        ActivityController<AliWindvaneActivity> c = Robolectric.buildActivity(AliWindvaneActivity.class, intent).setup();
        activity = c.get();
        waitFor(() -> webView().getTitle() != null);
        return activity;
    }

    protected AliWebView webView() {
        return AliWvAppMgr.getInstance().getAliWvContext().getBaseWebview();
    }

    protected android.webkit.WebView core() {
        return (android.webkit.WebView) webView().getCoreView();
    }

    /** Runs the main looper until done holds (10 s at most). */
    protected void waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                Thread.sleep(20);
            }
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A synchronous call through ali1688: the handler's answer, or null. */
    protected JSONObject callSync(String bridge, String method, String... args) {
        String answer = webView().getJsBridage().call(bridge, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return answer == null ? null : JSON.parseObject(answer);
    }

    /** Starts a WindVane call; pass its id to answer() for the page's answer. */
    protected String callAsync(String plugin, String action, String params) {
        String id = String.valueOf(++callbacks);
        ((WVJsBridge.Bridge) shadowOf(core()).getJavascriptInterface(WVJsBridge.NAME)).call(plugin, action, params, id);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The page's latest answer to call id (waiting for it): its JSON plus "ok" for onSuccess. */
    protected JSONObject answer(final String id) {
        final JSONObject[] out = {null};
        waitFor(() -> {
            String js = shadowOf(core()).getLastEvaluatedJavascript();
            Matcher m = js == null ? null : ANSWER.matcher(js);
            if (m != null && m.find() && m.group(2).equals(id)) {
                out[0] = JSON.parseObject((String) JSON.parse(m.group(3)));
                out[0].put("ok", m.group(1).equals("onSuccess"));
            }
            return out[0] != null;
        });
        return out[0];
    }
}
