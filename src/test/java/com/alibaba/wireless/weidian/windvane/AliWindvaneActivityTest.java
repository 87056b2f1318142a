/*
 * Opens an order page through the shared web-page test base with JSON parameters, then checks both
 * the page's own title and the text the native action bar shows. The page title carries the posted
 * orderId. The bar shows the __showtitle__ value when it is given, and otherwise the page title.
 */
package com.alibaba.wireless.weidian.windvane;

import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.windvane.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AliWindvaneActivityTest extends WebPageTest {
    private static final String ORDER = "http://h5.m.1688.com/cloudmarket/order.html";

    /**
     * Reads the title view only while the bar is visible. A hidden bar yields an empty string, so
     * an assertion against a hidden bar compares with "".
     */
    private String title() {
        View bar = activity.findViewById(R.id.v6_windvane_main_actionbar);
        return bar.getVisibility() == View.VISIBLE ? ((TextView) bar.findViewById(R.id.v5_common_title)).getText().toString() : "";
    }

    /** The PARAMS go to the page as a posted form; the title comes from __showtitle__, else from the page. */
    @Test
    public void postsTheParamsAndTitlesThePage() {
        open(ORDER + "?__showtitle__=%E7%A1%AE%E8%AE%A4%E8%AE%A2%E5%8D%95", "{\"orderId\":\"810004\"}");
        assertEquals("订单 810004", webView().getTitle());
        assertEquals("确认订单", title());

        // With __showtype__=withhead and no __showtitle__, the bar falls back to the page title,
        // which now carries the second orderId, 810001.
        open(ORDER + "?__showtype__=withhead", "{\"orderId\":\"810001\"}");
        assertEquals("订单 810001", title());
    }
}
