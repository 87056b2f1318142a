/*
 * Drives the page's synchronous bridge calls on an opened order page and checks what each call
 * changes: stored entries, page tracking, posted notifications, a popup menu, and started or
 * finished activities. Each test first opens the page through the inherited open. It then issues
 * callSync with a handler name, a method and string arguments. It reads either the immediate
 * answer or the effect on the shadowed web view, activity or application. lastScript reads only
 * the most recent script evaluated on the core web view.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.wireless.notify.NotifyData;
import com.alibaba.wireless.notify.NotifyPositionManager;
import com.alibaba.wireless.windvane.WebPageTest;
import com.alibaba.wireless.windvane.plugin.notify.PluginNotifyAction;
import com.alibaba.wireless.windvane.plugin.notify.PluginNotifyData;
import com.ut.mini.UTPageHitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncBridgeTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810004";

    /**
     * Only the latest evaluation is kept, so a later script replaces the one a check is after; the
     * waits below poll until the wanted script is the latest one.
     */
    private String lastScript() {
        return shadowOf(core()).getLastEvaluatedJavascript();
    }

    /** Storage, statistics and the message centre through ali1688, answered at once. */
    @Test
    public void storesTracksAndClearsCounts() {
        open(PAGE, null);
        assertTrue(callSync("storage", "save", "draft", "{\"memo\":\"快\"}").getBooleanValue("success"));
        assertEquals("{\"memo\":\"快\"}", callSync("storage", "get", "draft").getString("data"));
        callSync("storage", "remove", "draft");
        // After removal the get still answers, with an empty string in data rather than a missing
        // value.
        assertEquals("", callSync("storage", "get", "draft").getString("data"));

        assertTrue(callSync("ut", "pageEnter", "orderDetail").getBooleanValue("success"));
        // The page name given to pageEnter comes back with a prefix, as "orderDetail" becomes
        // "Page_orderDetail".
        assertEquals("Page_orderDetail", UTPageHitHelper.getInstance().getCurrentPageName());
        assertTrue(callSync("ut", "getCamelCaseUrl", PAGE).getJSONObject("data").getString("pn").length() > 0);

        final List<NotifyData> shown = new ArrayList<NotifyData>();
        // The collecting action is registered before the clear, so the notification the clear
        // posts lands in shown.
        NotifyPositionManager.instance().addNotifyAction(NotifyPositionManager.NotifyType.PLUGIN,
                new PluginNotifyAction(shown::add));
        callSync("messageCenter", "clear", "orders");
        // Idling the main looper runs any work the clear posted to it, so shown is filled before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("orders", ((PluginNotifyData) shown.get(0)).getPluginKey());
        // Clearing reports the key it was given with a message count of zero.
        assertEquals(0, ((PluginNotifyData) shown.get(0)).getMsgCount());
    }

    /** The page's native menu: an item with a trigger event sends that event back to the page. */
    @Test
    public void showsTheNativeMenu() {
        open(PAGE, null);
        // The first argument travels as a string; the second is a JSON array of items, each with a
        // label and the event its click should fire.
        assertTrue(callSync("nativeMenu", "show", "48", "[{\"label\":\"刷新\",\"triggerevent\":\"menu.refresh\"}]").getBooleanValue("success"));
        // The menu appears as the latest popup window, and its first child is the single item
        // given above.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The click makes the page evaluate a script that dispatches a custom event named by the
        // item's triggerevent.
        assertTrue(lastScript().startsWith("document.dispatchEvent(new CustomEvent(\"menu.refresh\""));
    }

    /** The UI API opens pages (and hears how they ended), calls back, loads and rewrites URLs (closing this page after), finishes. */
    @Test
    public void opensLoadsAndFinishesPages() {
        open(PAGE, null);
        callSync("ui", "open", "http://h5.m.1688.com/cloudmarket/order.html?orderId=810001");
        // The open starts an activity for a result with the web-view action, so the result
        // delivered next is routed back to this page.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.alibaba.wirless.action.windvane", opened.getAction());
        // The finish code with FINISH_DATA is what the page hears through onOpenReturn; the JSON
        // arrives escaped inside a string, hence the backslashes in the check below.
        shadowOf(activity).receiveResult(opened, UIHandler.OPEN_FINISH_CODE, new Intent().putExtra(UIHandler.FINISH_DATA, "{\"paid\":true}"));
        waitFor(() -> lastScript().contains("onOpenReturn"));
        assertTrue(lastScript().contains("\\\"returnData\\\":{\\\"paid\\\":true}"));

        callSync("ui", "callback", "cb", "onPicked", "7");
        // The callback evaluates the named function with the value quoted as a string, so "7"
        // gives onPicked("7");.
        waitFor(() -> "onPicked(\"7\");".equals(lastScript()));

        callSync("ui", "rewrite", "load", "http://h5.m.1688.com/cloudmarket/order.html?orderId=810002");
        // A rewrite of kind load loads the address into this same web view, which the loaded
        // page's title shows.
        waitFor(() -> "订单 810002".equals(webView().getTitle()));

        callSync("ui", "setCloseAfterNewPage");
        // After setCloseAfterNewPage, starting the next page also finishes this activity, checked
        // by isFinishing below.
        callSync("ui", "rewrite", "URL", "http://trade.m.1688.com/page/orders.html");
        Intent rewritten = shadowOf(activity).getNextStartedActivity();
        // A rewrite of kind URL starts a new page whose URL extra differs from the address passed
        // in.
        assertEquals("http://h5.m.market.example/trade/page/orders.html", rewritten.getStringExtra("URL"));
        assertTrue(activity.isFinishing());

        callSync("ui", "finish", "{\"done\":1}");
        // Finish sets the same result code and FINISH_DATA extra that the opener received earlier
        // in this test.
        assertEquals(UIHandler.OPEN_FINISH_CODE, shadowOf(activity).getResultCode());
        assertEquals("{\"done\":1}", shadowOf(activity).getResultIntent().getStringExtra(UIHandler.FINISH_DATA));
    }
}
