/*
 * Tests the dialog plugin's alert, confirm and prompt, the popup option sheet and the native
 * header label. press clicks a button on the latest AlertDialog and returns the type the page was
 * answered with. The dialog calls run one after another, and each one is answered before the next
 * dialog is shown.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.windvane.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptHandlersTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?__showtitle__=x&orderId=810004";

    private String press(String call, int button) {
        // Uses the latest dialog, so it must run right after the callAsync that showed the dialog
        // it is meant to press.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return answer(call).getJSONObject("data").getString("type");
    }

    /** alert, confirm and prompt show the page's texts and answer the button pressed (and the text typed). */
    @Test
    public void dialogsAnswerTheButtonPressed() {
        open(PAGE, null);
        String alert = callAsync("dialog", "alert", "{\"title\":\"提示\",\"message\":\"已发货\",\"okLabel\":\"知道了\"}");
        assertEquals("已发货", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button answers "confirm" and, for confirm, the negative button answers
        // "cancel".
        assertEquals("confirm", press(alert, DialogInterface.BUTTON_POSITIVE));
        assertEquals("cancel", press(callAsync("dialog", "confirm", "{\"message\":\"取消订单？\"}"), DialogInterface.BUTTON_NEGATIVE));

        String prompt = callAsync("dialog", "prompt", "{\"message\":\"备注\",\"defaultText\":\"无\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's view is an EditText prefilled with defaultText; the text set before OK
        // comes back as usertext.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("无", input.getText().toString());
        input.setText("尽快发货");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("尽快发货", answer(prompt).getJSONObject("data").getString("usertext"));
    }

    /** The option sheet answers the tag chosen; the native header takes the page's label. */
    @Test
    public void optionSheetAndNativeHeader() {
        open(PAGE, null);
        String sheet = callAsync("popupWindow", "show", "{\"tags\":[\"复制\",\"分享\"]}");
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        // Clicking the second child of the sheet must answer the second tag.
        assertEquals("分享", answer(sheet).getJSONObject("data").getString("type"));

        callAsync("nativeHeader", "setLabel", "{\"data\":\"我的订单\"}");
        // The title is looked up inside the action bar view, so the header's own title is the one
        // read.
        TextView title = (TextView) activity.findViewById(R.id.v6_windvane_main_actionbar).findViewById(R.id.v5_common_title);
        assertEquals("我的订单", title.getText().toString());
    }
}
