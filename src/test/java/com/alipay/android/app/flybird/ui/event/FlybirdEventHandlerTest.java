/*
 * Checks how action JSON is parsed into event types and how a trade's window manager runs such
 * events. The first test parses a semicolon-separated name list. The second starts a trade, opens
 * the cashier host and submits through the confirm button. It then sends Redo, OpenUrl and Back
 * events to the window manager and checks the gateway's submit log, a started intent and the
 * trade's result.
 */
package com.alipay.android.app.flybird.ui.event;

import static com.alipay.android.app.MspTestSupport.await;
import static com.alipay.android.app.MspTestSupport.awaitText;
import static com.alipay.android.app.MspTestSupport.openHost;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType.EventType;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType.Type;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.TradeGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlybirdEventHandlerTest {
    @Test
    public void parseActionTurnsNamesIntoEventTypes() {
        FlybirdActionType action = new FlybirdActionType();
        // Six names separated by semicolons: loc: names map to local types, a path maps to Submit,
        // an unknown loc name gives None, and time sets the delay.
        EventType[] types = action.parseAction(new JSONObject("{\"action\":{\"name\":"
                + "\"loc:bncb('a','b');loc:back;/cashier/pay;loc:openurl('https://h/p','1');loc:exit;loc:foo\",\"time\":300}}"));
        assertEquals(6, types.length);
        assertEquals(Type.Bncb, types[0].mType);
        // The quoted arguments inside the parentheses become the params, without their quotes.
        assertArrayEquals(new String[] { "a", "b" }, types[0].getParams());
        assertEquals(Type.Back, types[1].mType);
        assertEquals(Type.Submit, types[2].mType);
        assertEquals(Type.OpenUrl, types[3].mType);
        assertArrayEquals(new String[] { "https://h/p", "1" }, types[3].getParams());
        assertEquals(Type.Exit, types[4].mType);
        assertEquals(Type.None, types[5].mType);
        assertEquals(300, action.getDelayTime());

        FlybirdActionType auth = new FlybirdActionType();
        // This JSON has no action wrapper around the name, and an auth action is treated as a
        // delay event.
        auth.parseAction(new JSONObject("{\"name\":\"loc:auth('fp','/pay','x')\"}"));
        assertTrue(auth.isDelayEventType());
    }

    @Test
    public void submitRedoOpenUrlAndBackRunInTheTrade() throws Exception {
        // bizId is later used to look up both the trade's window manager and the trade itself.
        final int bizId = TradeManager.getInstance().startTrade(RuntimeEnvironment.getApplication(), "out_trade_no=\"T2\"&subject=\"一杯茶\"");
        FlyBirdWindowActivity host = openHost(FlyBirdWindowActivity.class);
        // The submit count before the click is the baseline for the count check after the redo.
        final int before = TradeGateway.getInstance().getSubmits().size();
        awaitText(host, "确认付款").performClick();
        // Passing null accepts any showing unpaid dialog.
        final Dialog unpaid = awaitUnpaidDialog(null);
        List<String[]> submits = TradeGateway.getInstance().getSubmits();
        // Each logged submit is a string pair; the second holds JSON whose name is the action
        // path.
        assertEquals("/cashier/pay", new JSONObject(submits.get(submits.size() - 1)[1]).optString("name"));

        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
        // Redo sends the submit again; waiting for a dialog other than unpaid proves a new answer,
        // and the count rises by two.
        manager.onEvent(new FlybirdActionType(Type.Redo));
        awaitUnpaidDialog(unpaid);
        assertEquals(before + 2, TradeGateway.getInstance().getSubmits().size());

        // The params are set on the Type constant itself rather than on the event, so they are
        // shared state and must be set before the event is sent.
        Type.OpenUrl.setParams(new String[] { "https://help.example/pwd", "0" });
        manager.onEvent(new FlybirdActionType(Type.OpenUrl));
        Intent view = shadowOf(host).getNextStartedActivity();
        // The URL opens as an ACTION_VIEW intent started from the host.
        assertEquals(Intent.ACTION_VIEW, view.getAction());

        manager.onEvent(new FlybirdActionType(Type.Back));
        final Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
        // Back ends the trade without blocking, so await polls until a result is set.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trade.getResult() != null;
            }
        });
        // The whole result is passed as the failure message, so a wrong status shows the full
        // string.
        assertTrue(trade.getResult(), trade.getResult().startsWith("resultStatus={4000}"));
    }

    private static Dialog awaitUnpaidDialog(final Dialog previous) throws Exception {
        return await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Requiring a dialog other than previous keeps the old unpaid dialog from ending
                // the wait.
                return d instanceof AlertDialog && d != previous && d.isShowing()
                        && "订单未支付".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? d : null;
            }
        });
    }
}
