/*
 * Walks the settings screen of a logged-in seller against a local server that is started, together
 * with the app, before each test and stopped after it. It checks the Alipay row's text before and
 * after a binding appears at the server, and the cache-size row before and after clearing. It also
 * checks the rows that open message settings and start the manual update check, and logout through
 * a confirmation alert. Row texts are read through description and alerts are answered through
 * confirm. Both look up inner ids from the common UI R imported here, while row ids come from the
 * app's R written out in full.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.update.UpdateService;
import com.alibaba.wireless.user.LoginStorage;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.alibaba.wireless.weidian.WeidianTesting.login;
import static com.alibaba.wireless.weidian.WeidianTesting.nextStarted;
import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeidianSettingActivityAppTest {
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer().start();
        startApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Alipay row, message settings, clearing the cache, the update check and logging out. */
    @Test
    public void settingsRows() {
        login("seller01", "pass1234");
        // A 300 * 1024 byte entry is 300K, so the size shown ends in K rather than using the
        // below-100K wording that the cleared cache shows.
        ServiceManager.get(CacheService.class).getDeletableCache().putCache("cached page", new byte[300 * 1024]);
        ActivityController<WeidianSettingActivity> c = Robolectric.buildActivity(WeidianSettingActivity.class).setup();
        WeidianSettingActivity settings = c.get();
        // Polled because the binding status reaches the screen from the server after setup.
        waitUntil("the Alipay binding", () -> "未绑定".equals(description(settings, com.alibaba.wireless.weidian.R.id.my_alipay)));
        String size = description(settings, com.alibaba.wireless.weidian.R.id.clear_cache);
        assertTrue(size, size.endsWith("K") && !size.startsWith("小于"));

        settings.findViewById(com.alibaba.wireless.weidian.R.id.clear_cache).performClick();
        confirm("确定清除缓存吗？");
        waitUntil("the emptied cache", () -> "小于100K".equals(description(settings, com.alibaba.wireless.weidian.R.id.clear_cache)));

        // bound at the server (as the bind screen does), which then tells the settings screen
        JsonObject binding = new JsonObject();
        binding.addProperty("memberId", "m100001");
        binding.addProperty("alipayUserId", "2088100000000001");
        // Added to the server's list in place. The broadcast below then makes the screen read its
        // binding again, and an empty description means bound.
        server.list("alipayBindings").add(binding);
        settings.sendBroadcast(new Intent(AlipayBindActivity.ACTION_BIND_STATUS_CHANGED));
        waitUntil("the bound account", () -> "".equals(description(settings, com.alibaba.wireless.weidian.R.id.my_alipay)));
        settings.findViewById(com.alibaba.wireless.weidian.R.id.my_alipay).performClick();
        assertEquals("seller01@pay.example", nextStarted(AlipayBindActivity.class).getStringExtra("account"));

        settings.findViewById(com.alibaba.wireless.weidian.R.id.message_notify).performClick();
        nextStarted(MessageCenterSettingActivity.class);
        settings.findViewById(com.alibaba.wireless.weidian.R.id.check_update).performClick();
        // The update check is started as a service, not an activity, so it is read from the
        // started services.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("isManual", false));

        settings.findViewById(com.alibaba.wireless.weidian.R.id.logout).performClick();
        confirm("确定退出当前账号吗？");
        // Logout finishes the screen only after the confirmation is handled, so the finish is
        // polled.
        waitUntil("the logout", () -> settings.isFinishing());
        // A null sid is compared as an empty string, so the assert accepts either cleared form.
        assertEquals("", LoginStorage.getInstance().getSid() == null ? "" : LoginStorage.getInstance().getSid());
        // back to the login screen, which offers the account that logged in before
        nextStarted(com.ali.user.mobile.ui.custom.activity.UserAccountActivity.class);
    }

    /**
     * Reads the description TextView inside the given row. The row id comes from the app's R, and
     * the inner id comes from the common UI R.
     */
    private static String description(WeidianSettingActivity settings, int row) {
        return ((TextView) settings.findViewById(row).findViewById(R.id.setting_item_description)).getText().toString();
    }

    /** Answers yes to the alert showing the message. */
    private static void confirm(String message) {
        // The alert is a PopupWindow, so the latest one the shadow application saw is taken. Its
        // message must match before button1 is clicked, so a wrong or stale alert fails the test
        // instead of being confirmed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals(message, ((TextView) content.findViewById(R.id.v5_button_content)).getText().toString());
        content.findViewById(R.id.v5_dialog_button1).performClick();
    }
}
