/*
 * Runs the cashier's settings page end to end: start a trade, open the cashier and then the
 * settings activity, change a check box, and save through the password dialog. The save helper
 * presses back, fills in and confirms the dialog, and waits for the expected toast. The gateway's
 * submit log and stored settings then show whether the change was sent and whether it was kept.
 * The gateway's authorised flag decides the outcome and is reset in a finally block.
 */
package com.alipay.android.app.flybird.ui.window.view;

import static com.alipay.android.app.MspTestSupport.await;
import static com.alipay.android.app.MspTestSupport.awaitText;
import static com.alipay.android.app.MspTestSupport.openHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivity;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.TradeGateway;
import com.alipay.android.app.util.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlybirdLocalViewSettingMainTest {
    @Test
    public void settingsPageSavesThroughThePasswordDialog() throws Exception {
        TradeManager.getInstance().startTrade(RuntimeEnvironment.getApplication(), "out_trade_no=\"T3\"");
        Activity cashier = openHost(FlyBirdWindowActivity.class);
        awaitText(cashier, "支付设置").performClick();
        final Activity settings = openHost(FlybirdLocalViewActivity.class);
        // The settings views exist before the gateway's data fills them, so the test polls until
        // the limit row is hidden.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the gateway's settings arrived: no-password payment is off, so its limit row hides
                return settings.findViewById(ResUtils.getId("nopwd_value_item")).getVisibility() == View.GONE;
            }
        });
        CheckBox points = (CheckBox) settings.findViewById(ResUtils.getId("use_jfb_check"));
        assertFalse(points.isChecked());
        points.setChecked(true);

        // Without authorisation the save is still sent but refused: the toast says so and the
        // stored value stays false.
        save(settings, "未授权，设置未保存");
        List<String[]> submits = TradeGateway.getInstance().getSubmits();
        // The first string of the latest submit holds the sent parameters as JSON.
        JSONObject params = new JSONObject(submits.get(submits.size() - 1)[0]);
        assertTrue(params.getBoolean("switch_jfb"));
        assertEquals("RSA", params.getString("encryptType"));
        // The password typed in the dialog is not sent as plain text, and the encryption type is
        // sent as RSA.
        assertNotEquals("246810", params.getString("pwd"));
        assertFalse(TradeGateway.getInstance().getSettings().getBoolean("switch_jfb"));

        TradeGateway.getInstance().setAuthorised(true);
        // finally clears the flag even if the save fails, so later tests do not inherit
        // authorisation.
        try {
            save(settings, "设置已保存");
        } finally {
            TradeGateway.getInstance().setAuthorised(false);
        }
        assertTrue(TradeGateway.getInstance().getSettings().getBoolean("switch_jfb"));
    }

    /** Back with a change asks for the password, then sends the save. */
    private static void save(Activity settings, final String answer) throws Exception {
        settings.findViewById(ResUtils.getId("title_back_layout")).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Back with a change must open the settings password dialog, not some other dialog.
        assertTrue(dialog instanceof FlybirdSettingDialog);
        ((EditText) dialog.findViewById(ResUtils.getId("input_et_password"))).setText("246810");
        dialog.findViewById(ResUtils.getId("flybird_button_ok")).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the expected toast and the closed dialog, so it ends only
                // after the gateway's answer has been handled.
                return answer.equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing();
            }
        });
    }
}
