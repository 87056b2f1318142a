/*
 * Drives the cashier's window manager by pushing frames onto a trade's frame stack. A wnd of 0
 * shows a progress dialog, 2 a toast and 3 an alert with buttons; the second test ends a trade by
 * message alone. Each test starts a trade through TradeManager and polls with await until
 * Robolectric's dialog or toast shadows record the effect. The trade's result string is checked at
 * the end.
 */
package com.alipay.android.app.flybird.ui;

import static com.alipay.android.app.MspTestSupport.await;
import static com.alipay.android.app.MspTestSupport.awaitText;
import static com.alipay.android.app.MspTestSupport.openHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlybirdWindowManagerTest {
    /**
     * Wraps a JSON string in a window frame for pushing onto the stack.
     */
    private static FlybirdWindowFrame frame(String json) {
        return new FlybirdWindowFrame(new JSONObject(json));
    }

    @Test
    public void showsEachFrameByWindowTypeInTheHostActivity() throws Exception {
        // The bizId returned here is the key for looking up both the trade's window manager and
        // the trade itself.
        final int bizId = TradeManager.getInstance().startTrade(RuntimeEnvironment.getApplication(), "out_trade_no=\"T1\"&subject=\"两本书\"");
        final FlyBirdWindowActivity host = openHost(FlyBirdWindowActivity.class);
        awaitText(host, "两本书"); // the gateway's first form, rendered from its template
        FlybirdFrameStack stack = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId).getFrameStack();

        stack.pushFrame(frame("{\"wnd\":0}"));
        Dialog loading = await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a showing MiniProgressDialog counts, so an earlier dialog that is still the
                // latest is not returned.
                return d instanceof MiniProgressDialog && d.isShowing() ? d : null;
            }
        });
        assertEquals("加载中…", ((MiniProgressDialog) loading).getProgressMessage());
        // during a submit the loading stays up; the next toast takes it down
        GlobalContext.getInstance().setIsSubmitState(true);
        FlyBirdTradeUiManager.getInstance().getWindowManager(bizId).getCurrentIFormShower().dismissLoading();
        // Because the submit state was set, dismissLoading leaves the dialog up.
        assertTrue(loading.isShowing());

        stack.pushFrame(frame("{\"wnd\":2,\"win\":{\"msg\":\"已发送\"}}"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The toast frame is what took the loading dialog down.
        assertFalse(loading.isShowing());

        // The first button's text ends up on the positive button, as checked below; the second,
        // with action loc:exit, is on the negative one.
        stack.pushFrame(frame("{\"wnd\":3,\"win\":{\"msg\":\"换一张卡？\",\"btns\":[{\"txt\":\"换卡\",\"act\":{\"name\":\"loc:none\"}},"
                + "{\"txt\":\"不换\",\"act\":{\"name\":\"loc:exit\"}}]}}"));
        AlertDialog dialog = await(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
            }
        });
        assertEquals("换一张卡？", shadowOf(dialog).getMessage().toString());
        assertEquals("换卡", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Choosing the loc:exit button is what ends the trade and finishes the host.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        final Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the trade's result and the host activity finishing.
                return trade.getResult() != null && host.isFinishing();
            }
        });
        // The result is the assertion message, so a failure shows the whole string.
        assertTrue(trade.getResult(), trade.getResult().startsWith("resultStatus={6001}"));
    }

    /** An exit that carries no result from a frame ends the trade with the call result. */
    @Test
    public void anExitWithoutAResultEndsWithTheCallResult() throws Exception {
        // No host activity is opened in this test.
        int bizId = TradeManager.getInstance().startTrade(RuntimeEnvironment.getApplication(), "out_trade_no=\"T2\"");
        // The exit message is sent with a null payload straight through MsgSubject, with no frame
        // involved.
        MsgSubject.getInstance().distributeMessage(new MspMessage(bizId, MspMessage.TYPE_TRADE, MspMessage.WHAT_EXIT, null));
        final Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trade.getResult() != null;
            }
        });
        // Expects the same status prefix as the first test's exit through the dialog.
        assertTrue(trade.getResult(), trade.getResult().startsWith("resultStatus={6001}"));
    }
}
