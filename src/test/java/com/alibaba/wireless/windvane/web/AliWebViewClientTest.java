/*
 * Checks how the web view client handles navigation and resource requests. follow hands a URL to
 * shouldOverrideUrlLoading, asserts that the client took it over, and returns the intent it
 * started, so each link check reads one intent. The album test adds a photo through
 * MediaStoreProvider, requests it by a storage URL, and decodes the JPEG the client answers with.
 */
package com.alibaba.wireless.windvane.web;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.alibaba.wireless.windvane.MediaStoreProvider;
import com.alibaba.wireless.windvane.WebPageTest;
import com.alibaba.wireless.windvane.forwing.io.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import android.net.Uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliWebViewClientTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810004";

    private Intent follow(String url) {
        // False here would mean the web view loads the URL itself and no intent follows.
        assertTrue(shadowOf(core()).getWebViewClient().shouldOverrideUrlLoading(core(), url));
        // Each call takes the next started intent off the queue, so every link must start exactly
        // one activity, in the order checked.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Links to native hosts go through Nav; phone, SMS, mail, map and app links become their intents. */
    @Test
    public void linksLeaveThePageAsTheirIntents() {
        open(PAGE, null);
        Intent dial = follow("tel:10086");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        Intent sms = follow("sms:10086?body=hi");
        // The SMS number goes into the address extra and the body query parameter into sms_body.
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("hi", sms.getStringExtra("sms_body"));
        assertEquals("mailto:shop@mail.example", follow("mailto:shop@mail.example").getDataString());
        assertEquals("geo:30.27,120.15", follow("geo:30.27,120.15").getDataString());
        assertEquals("alipays://platformapi/startapp", follow("alipays://platformapi/startapp").getDataString());
        // An http link on a native host becomes an app action instead of a web page load.
        assertEquals("android.alibaba.action.capturecode", follow("http://ma.m.1688.com/capturecode").getAction());
    }

    /** storage://album/{id}.{type}?type=o|t is answered with the photo (o) or its square thumbnail (t) as JPEG. */
    @Test
    public void albumUrlsAnswerJpegsFromTheMediaStore() throws Exception {
        // The photo is 160 by 120 pixels, filled red, and its returned id names it in the storage
        // URL.
        long id = MediaStoreProvider.install().addPhoto(app.getFilesDir(), "shop", 160, 120, Color.RED);
        open(PAGE, null);
        WebViewClient client = shadowOf(core()).getWebViewClient();
        // o asks for the full photo and t for the square thumbnail; both must come back as red
        // JPEGs.
        for (String type : new String[] {"o", "t"}) {
            final Uri url = Uri.parse("storage://album/" + id + ".jpeg?type=" + type);
            // The request supplies the URL as a GET from a subframe with no headers.
            WebResourceResponse r = client.shouldInterceptRequest(core(), new WebResourceRequest() {
                public Uri getUrl() { return url; }
                public boolean isForMainFrame() { return false; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            });
            assertEquals("image/jpeg", r.getMimeType());
            byte[] jpeg = IOUtils.toByteArray(r.getData());
            // The first two bytes must be the JPEG start-of-image marker FF D8.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // JPEG compression shifts colours, so the pixel is held to loose bounds (red above
            // 200, green below 50) rather than exact red.
            int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(20, 20);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
        }
    }
}
