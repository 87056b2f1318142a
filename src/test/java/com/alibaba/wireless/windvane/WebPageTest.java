package com.alibaba.wireless.windvane;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.weidian.windvane.AliWindvaneActivity;
import com.alibaba.wireless.windvane.web.AliWebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.robolectric.Shadows.shadowOf;

/**
 * The page's side of the web container, against the local server: the
 * windvane screen on a page, and the page's calls into its two bridges (ali1688, answered at once;
 * WindVane, answered through WindVane.onSuccess/onFailure).
 */
public abstract class WebPageTest {
    /**
     * This matches a script ending in WindVane.onSuccess("id","payload"); where the payload is a
     * JS string literal holding JSON. For example, onSuccess("3","{\"a\":1}") gives id 3 and the
     * payload {"a":1}.
     */
    private static final Pattern ANSWER = Pattern.compile("WindVane\\.(onSuccess|onFailure)\\(\"(\\d+)\",(\".*\")\\);$");
    /**
     * The counter is static, so call ids keep rising across tests in the same JVM and an earlier
     * answer never matches a newer id.
     */
    private static int callbacks;
    protected LocalServer server;
    protected Application app;
    protected AliWindvaneActivity activity;

    /** The app as a user starts it, against the local server. */
    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server starts before the app, which matches the order used in the other tests that
        // start both.
        server = new LocalServer().start();
        TestEnv.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the windvane screen as the app does (URL, PARAMS) and waits for its page. */
    protected AliWindvaneActivity open(String url, String params) {
        Intent intent = new Intent("com.alibaba.wirless.action.windvane").putExtra("URL", url).putExtra("PARAMS", params);
        ActivityController<AliWindvaneActivity> c = Robolectric.buildActivity(AliWindvaneActivity.class, intent).setup();
        activity = c.get();
        // The page counts as loaded once the web view has a title.
        waitFor(() -> webView().getTitle() != null);
        return activity;
    }

    protected AliWebView webView() {
        return AliWvAppMgr.getInstance().getAliWvContext().getBaseWebview();
    }

    protected android.webkit.WebView core() {
        return (android.webkit.WebView) webView().getCoreView();
    }

    /** TestEnv.waitFor, for lambdas that may not throw. */
    protected void waitFor(Callable<Boolean> done) {
        try {
            TestEnv.waitFor(done);
        } catch (Exception e) {
            // Checked exceptions become an AssertionError so the waiting lambda's test fails with
            // the cause.
            throw new AssertionError(e);
        }
    }

    /** A synchronous call through ali1688: the handler's answer, or null. */
    protected JSONObject callSync(String bridge, String method, String... args) {
        String answer = webView().getJsBridage().call(bridge, method, args);
        // The looper is idled so main-thread work the handler posted runs before the answer is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answer == null ? null : JSON.parseObject(answer);
    }

    /** Starts a WindVane call; pass its id to answer() for the page's answer. */
    protected String callAsync(String plugin, String action, String params) {
        // This calls the JavaScript interface registered under WVJsBridge.NAME, as page script
        // would. The pre-increment makes the first id "1".
        String id = String.valueOf(++callbacks);
        ((WVJsBridge.Bridge) shadowOf(core()).getJavascriptInterface(WVJsBridge.NAME)).call(plugin, action, params, id);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The page's latest answer to call id (waiting for it): its JSON plus "ok" for onSuccess. */
    protected JSONObject answer(final String id) {
        final JSONObject[] out = {null};
        waitFor(() -> {
            // Only the latest evaluated script is checked, so the answer must be the last script
            // the page runs.
            String js = shadowOf(core()).getLastEvaluatedJavascript();
            Matcher m = js == null ? null : ANSWER.matcher(js);
            if (m != null && m.find() && m.group(2).equals(id)) {
                out[0] = JSON.parseObject((String) JSON.parse(m.group(3)));
                // "ok" is true for onSuccess and false for onFailure, and it overwrites any "ok"
                // key already in the payload.
                out[0].put("ok", m.group(1).equals("onSuccess"));
            }
            return out[0] != null;
        });
        return out[0];
    }
}
