/*
 * Tests plugins that open native screens, the share calls and the sign-in and presence queries.
 * started() takes the next intent from the activity, else from the application, so screens started
 * from either context are found. Results reach the page through a global broadcast, a callback
 * looked up in JsbridgeHandlerCallbackRegister or a sign-in made on the local server, and the
 * page's answers are then checked.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.util.JsbridgeHandlerCallbackRegister;
import com.alibaba.wireless.windvane.WebPageTest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenHandlersTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810004";

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // started screen.
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i != null ? i : shadowOf(app).getNextStartedActivity();
    }

    /** Logistics, scanning and video calls open those screens; their results come back to the page. */
    @Test
    public void opensTheNativeScreens() {
        open(PAGE, null);
        callAsync("ChooseLogistic", "choose", "{}");
        // For choose only the action of the started intent is checked.
        assertEquals("android.alibaba.action.chooselogistics", started().getAction());

        String scan = callAsync("huoyan", "scanBarCode", "{}");
        Intent ma = started();
        assertEquals("android.alibaba.action.capturecode", ma.getAction());
        // scanBarCode must set scan_express_code; its value comes back through the global
        // action_barcode_decode broadcast under barcode_result.
        assertTrue(ma.getBooleanExtra("scan_express_code", false));
        app.sendBroadcast(new Intent("action_barcode_decode").putExtra("barcode_result", "YT1234567890"));
        assertEquals("YT1234567890", answer(scan).getJSONObject("data").getString("scanvalue"));
        // A plain scan opens the same capture action.
        callAsync("huoyan", "scan", "{}");
        assertEquals("android.alibaba.action.capturecode", started().getAction());

        String video = callAsync("media", "choosevideo", "{\"activeId\":7,\"activeName\":\"上新\",\"sceneType\":\"offer\"}");
        Intent record = started();
        assertEquals("com.alibaba.wireless.activity.RecordVideoActivity", record.getComponent().getClassName());
        // The JSON number 7 must arrive as a long extra, so getLongExtra reads 7.
        assertEquals(7L, record.getLongExtra("activeId", 0));
        Map<String, String> uploaded = new HashMap<String, String>();
        uploaded.put("status", "success");
        uploaded.put("mediaId", "v001");
        uploaded.put("coverUrl", "http://img.market.example/video/v001.jpg");
        // The upload result is delivered through the callback registered as "media_upload", with
        // status, mediaId and coverUrl; the page's answer must carry the mediaId.
        JsbridgeHandlerCallbackRegister.getInstance().get("media_upload").onCallback(uploaded);
        assertEquals("v001", answer(video).getJSONObject("data").getString("mediaId"));
        callAsync("media", "playvideo", "{\"videoUrl\":\"http://media.example/v001.mp4\"}");
        // playvideo must pass the URL on as the videoUrl extra.
        assertEquals("http://media.example/v001.mp4", started().getStringExtra("videoUrl"));
    }

    /** share opens the share screen with the page's model (defaults fill what it left out); shareToWeChat posts to the WeChat timeline. */
    @Test
    public void sharesThroughTheShareScreen() {
        open(PAGE, null);
        // The first argument is the page name and the second the JSON content; the model must get
        // the default title, typeQr imgtext and fromWhere from the first argument.
        callSync("share", "share", "offer_detail", "{\"shareUrl\":\"http://m.1688.com/offer/1.html\",\"sharePicUrl\":\"http://img.market.example/a.png\"}");
        Intent share = started();
        assertEquals("com.alibaba.android.share.ShareActivity", share.getAction());
        ShareModel model = (ShareModel) share.getSerializableExtra("shareModel");
        assertEquals("来自1688的分享", model.getShareTitle());
        assertEquals("imgtext", model.getTypeQr());
        assertEquals("offer_detail", model.getFromWhere());

        // SENT is cleared first, so the wait below sees only the request made by this call;
        // content here is again JSON inside a JSON string.
        WXAPIFactory.SENT.clear();
        callAsync("share", "shareToWeChat", "{\"pn\":\"offer_detail\",\"content\":\"{\\\"shareUrl\\\":\\\"http://m.1688.com/offer/1.html\\\",\\\"shareTitle\\\":\\\"新款\\\"}\"}");
        // Sending happens asynchronously, so the test waits for a request before checking that its
        // scene is the timeline.
        waitFor(() -> !WXAPIFactory.SENT.isEmpty());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.SENT.get(0).scene);
    }

    /** The page reads the sign-in state both ways (and opens the login screen), and a WangWang user's presence from the server. */
    @Test
    public void readsSignInAndWangWangState() {
        open(PAGE, null);
        // Before sign-in the page reads islogin "false" and the seller's presence as "0".
        assertEquals("false", callSync("login", "getLoginInfo").getJSONObject("data").getString("islogin"));
        assertEquals("0", answer(callAsync("ww", "isUserLogin", "{\"id\":\"seller01\",\"siteID\":\"cnalichn\"}")).getJSONObject("data").getString("loginstatus"));
        callAsync("login", "signIn", "{}");
        // The login screen starts asynchronously; peek does not remove the intent, so started()
        // can still read it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.ali.user.mobile.ui.custom.activity.LoginActivity", started().getComponent().getClassName());

        // After signing in m100001 on the server, getLoginInfo must give its nick and userid;
        // isLogin answers under result at the top level, not under data.
        TestEnv.signIn(server, "m100001");
        JSONObject info = callSync("login", "getLoginInfo").getJSONObject("data");
        assertEquals("小王", info.getString("nick"));
        assertEquals("100001", info.getString("userid"));
        assertEquals("true", answer(callAsync("login", "isLogin", "{}")).getString("result"));
        assertEquals("true", callSync("ww", "isLogin").getJSONObject("data").getString("loginstatus"));
        assertEquals("1", answer(callAsync("ww", "isUserLogin", "{\"id\":\"seller01\",\"siteID\":\"cnalichn\"}")).getJSONObject("data").getString("loginstatus"));
    }
}
