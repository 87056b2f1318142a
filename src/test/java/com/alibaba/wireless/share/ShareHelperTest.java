/*
 * Tests ShareHelper.share for each platform code with a LocalServer running. After each share, the
 * test waits until the model's shareUrl differs from LINK, meaning a short link has been put in.
 * It then checks what the platform's SDK recorded, the started intent, the clipboard or the shown
 * dialog. At the end, the last WeChat link must answer with a 302 redirect to LINK. A second test
 * stops the server first and expects the original link on the clipboard. model() and the two
 * constants are package-private because the other share tests build their models from them.
 */
package com.alibaba.wireless.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.util.ClipboardUtil;
import com.alibaba.wireless.share.view.ShareGenZhiDialog;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import localserver.LocalServer;
import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    static final String LINK = "http://detail.market.example/offer/1001.html";
    static final String CONTENT = "春季新款连衣裙";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestEnv.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns a fresh model on each call, because sharing replaces the model's shareUrl.
     */
    static ShareModel model() {
        ShareModel model = new ShareModel();
        model.setShareTitle("好货推荐");
        model.setShareContent(CONTENT);
        model.setShareUrl(LINK);
        return model;
    }

    @Test
    public void eachPlatformGetsTheMessageWithTheShortLink() throws Exception {
        for (final int code : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 16}) {
            final ShareModel model = model();
            // A new host activity per code keeps each code's started intents and dialogs apart.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ShareHelper.share(host, model, code);
            // Sharing swaps the short link into the model, so the checks run only after that
            // change is seen.
            waitFor(() -> !LINK.equals(model.getShareUrl()));
            String link = model.getShareUrl();
            switch (code) {
                case 1:
                case 2:
                    SendMessageToWX.Req req = last(WXAPIFactory.SENT);
                    // Code 1 gives scene 0 and code 2 gives scene 1.
                    assertEquals(code - 1, req.scene);
                    assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
                    break;
                case 3:
                case 4:
                    Bundle qq = last(Tencent.SHARED);
                    assertEquals(link, qq.getString("targetUrl"));
                    // Code 3 gives cflag 0 and code 4 gives cflag 1.
                    assertEquals(code - 3, qq.getInt("cflag"));
                    break;
                case 5:
                    assertEquals(CONTENT + " " + link,
                            ((DDTextMessage) last(DDShareApiFactory.SENT).mMediaMessage.mMediaObject).mText);
                    break;
                case 6:
                case 7:
                    Intent sent = shadowOf(host).getNextStartedActivity();
                    assertEquals(CONTENT + " " + link, sent.getStringExtra(Intent.EXTRA_TEXT));
                    // Code 6 is sent to the com.sina.weibo package; code 7's intent has no
                    // component, so null is expected.
                    assertEquals(code == 6 ? "com.sina.weibo" : null, sent.getComponent() == null ? null : sent.getComponent().getPackageName());
                    break;
                case 8:
                    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                    // The token is the first entry the server stored in its shareTokens list for
                    // this share.
                    String token = LocalServer.str(server.list("shareTokens").get(0).getAsJsonObject(), "token");
                    String text = ClipboardUtil.getClipboardText(host);
                    assertTrue(text, text.endsWith("【" + CONTENT + "】" + token + " " + link));
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // The dialog shows the clipboard text after ShareGenZhiDialog.ToDBC has
                    // converted it.
                    assertEquals(ShareGenZhiDialog.ToDBC(text), ((TextView) dialog.findViewById(R.id.share_content)).getText().toString());
                    break;
                case 9:
                    // Unlike codes 5 to 7, there is no space between the content and the link
                    // here.
                    assertEquals(CONTENT + link, ClipboardUtil.getClipboardText(host));
                    break;
                case 16:
                    // Code 16 starts ShareTextActivity by action, and the model it carries already
                    // has the short link.
                    Intent card = shadowOf(host).getNextStartedActivity();
                    assertEquals("com.alibaba.android.share.ShareTextActivity", card.getAction());
                    assertEquals(link, ((ShareModel) card.getSerializableExtra("shareModel")).getShareUrl());
                    break;
            }
        }
        String shortLink = ((WXWebpageObject) last(WXAPIFactory.SENT).message.mediaObject).webpageUrl;
        HttpURLConnection c = (HttpURLConnection) new URL(shortLink).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertEquals(LINK, c.getHeaderField("Location"));
    }

    @Test
    public void withoutTheShortLinkTheLinkItselfIsShared() throws Exception {
        // With the server stopped, no short link can be made, so the share falls back to LINK.
        server.stop();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.share(host, model(), ShareHelper.SHARE_CLIP);
        waitFor(() -> ClipboardUtil.getClipboardText(host) != null);
        assertEquals(CONTENT + LINK, ClipboardUtil.getClipboardText(host));
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so a platform that recorded nothing fails
     * the test.
     */
    private static <T> T last(List<T> sent) {
        return sent.get(sent.size() - 1);
    }
}
