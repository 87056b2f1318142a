/*
 * Checks that the message-notice settings screen stores each switch in the pref_msg_setting
 * preferences and hides the ring and vibrate group while notices are off. It also checks that
 * rapid vibrate toggles open the developer screen. Because the screen measures real elapsed time
 * between clicks, the test sleeps rather than idling a looper.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.wireless.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterSettingActivityAppTest {

    /**
     * The three switches kept in pref_msg_setting; ring and vibrate hidden while notices are off;
     * seven vibrate toggles within 2 s open the developer screen, slower ones do not.
     */
    @Test
    public void switchesArePrefsAndVibrateOpensTheDeveloperScreen() throws Exception {
        startApp();
        MessageCenterSettingActivity screen = Robolectric.buildActivity(MessageCenterSettingActivity.class).setup().get();
        // Read directly so each click can be checked against the stored value. The true defaults
        // make a missing key read as on, so each assertFalse proves that a write happened.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref_msg_setting", Context.MODE_PRIVATE);
        View via = screen.findViewById(R.id.layout_message_notice_via);
        assertTrue(((CompoundButton) screen.findViewById(R.id.switch_ring_msg_center_setting)).isChecked());
        assertTrue(via.isShown());

        // Clicking the row layout here and the switch itself two lines later both toggle notices,
        // so notices go off and then back on.
        screen.findViewById(R.id.layout_switch_notice_newmessage_msg_center_setting).performClick();
        assertFalse(prefs.getBoolean("PREF_SETTING_NOTICE_NEWMESSAGE", true));
        assertFalse(via.isShown());
        screen.findViewById(R.id.switch_notice_newmessage_msg_center_setting).performClick();
        assertTrue(via.isShown());
        screen.findViewById(R.id.layout_switch_ring_msg_center_setting).performClick();
        assertFalse(prefs.getBoolean("PREF_SETTING_RING", true));

        View vibrate = screen.findViewById(R.id.switch_vibrate_msg_center_setting);
        // Six quick toggles, one short of the seven that open the developer screen.
        for (int i = 0; i < 6; i++) {
            vibrate.performClick();
        }
        Thread.sleep(2100); // the screen reads the wall clock
        vibrate.performClick(); // too late: counting starts over
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Seven more in quick succession reach the count again, whether or not the late click
        // above counted as the first.
        for (int i = 0; i < 7; i++) {
            vibrate.performClick();
        }
        assertEquals(DeveloperSettingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // From checked, vibrate has now been toggled 6 + 1 + 7 + 1 = 15 times. An odd count leaves
        // it off, which holds only if every toggle was stored.
        vibrate.performClick(); // the toggle that opened it was saved too, as is this one
        assertFalse(prefs.getBoolean("PREF_SETTING_VIBRATE", true));
    }
}
