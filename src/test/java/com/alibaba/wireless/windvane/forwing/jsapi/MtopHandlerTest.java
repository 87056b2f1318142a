/*
 * Sends one mtop request shape for several members and checks the company name answered, how often
 * the server was hit and the error ret for an unknown member.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;


import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MtopHandlerTest extends WebPageTest {
    /**
     * The data field is itself a JSON string inside the JSON, hence the double escaping; %s takes
     * the member id.
     */
    private static final String INFO = "{\"api\":\"mtop.alibaba.lark.wirelesswinport.service.WirelessWinportReadService."
            + "getInfoWithoutAuthByParam\",\"v\":\"1.0\",\"data\":\"{\\\"memberId\\\":\\\"%s\\\"}\"}";

    private JSONObject request(String memberId) {
        return answer(callAsync("mtop", "request", String.format(INFO, memberId))).getJSONObject("data");
    }

    /** Any API the page names goes through the net service; an etag-cached answer serves a repeat for 3 s. */
    @Test
    public void callsAnyApiWithTheEtagCache() {
        open("http://h5.m.1688.com/cloudmarket/order.html?orderId=810004", null);
        assertEquals("小王服饰商行", request("m100001").getJSONObject("data").getString("companyName"));
        assertEquals("小王服饰商行", request("m100001").getJSONObject("data").getString("companyName"));
        // Two identical requests but only one server visit, so the repeat was answered from the
        // cache.
        assertEquals(1, server.find("winports", "memberId", "m100001").get("visits").getAsInt());
        assertEquals("阿明小店", request("m100002").getJSONObject("data").getString("companyName"));
        // An unknown member answers a ret array with a single error string.
        assertEquals("[\"FAIL_BIZ_WINPORT_NOT_FOUND::店铺不存在\"]", request("m9").getJSONArray("ret").toJSONString());
    }
}
