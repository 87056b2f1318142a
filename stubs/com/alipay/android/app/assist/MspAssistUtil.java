/*
 * Stand-in for the payment host's assist bridge (outside code, not served): the template renderer
 * that turns a form's template and data into a view, and the host services the cashier asks for
 * (sharing, bank card scan, face check, the user id). The renderer draws a form plainly: the data's
 * "title" and "amount", then one button per entry of "btns" ([{"txt", "act"}]) that sends its
 * action to the trade.
 */
package com.alipay.android.app.assist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.keyboard.MiniKeyboardAssistHelper;
import com.alipay.android.app.ui.quickpay.keyboard.MiniKeyboardType;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;


public class MspAssistUtil {
    public static Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    /**
     * The signed-in wallet user; none here.
     */
    public static String getUserId() {
        return "";
    }

    /**
     * Checks the template and its data before the view is made; false for an empty template,
     * malformed data throws.
     */
    public static boolean handleBirdResponse(String tpl, String tpId, Activity activity, String data, FlybirdEventListener listener) {
        if (!TextUtils.isEmpty(data)) {
            new JSONObject(data);
        }
        return !TextUtils.isEmpty(tpl);
    }

    public static View generateView(String tpId, String tpl, JSONObject data, Object oldView, Activity activity,
            final FlybirdEventListener listener, Object extra, int keyboardStatus) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(data == null ? tpId : data.optString("title", tpId));
        form.addView(title);
        if (data != null && data.has("amount")) {
            TextView amount = new TextView(activity);
            amount.setText(data.optString("amount"));
            form.addView(amount);
        }
        JSONArray buttons = data == null ? null : data.optJSONArray("btns");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            final JSONObject item = buttons.optJSONObject(i);
            Button button = new Button(activity);
            button.setText(item.optString("txt"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlybirdActionType action = new FlybirdActionType();
                    action.parseAction(item.optJSONObject("act"));
                    listener.onEvent(action);
                }
            });
            form.addView(button);
        }
        return form;
    }

    /**
     * A kept form shows again; its template would refresh from data.
     */
    public static void callOnreload(String data, View view) {
    }

    /**
     * Data native code hands to the form on show ('key=value' items); the plain forms have no
     * field that takes it.
     */
    public static void backToFlyBird(String data) {
        LogUtils.record(1, "phonecashiermsp", "MspAssistUtil.backToFlyBird", data);
    }

    /**
     * Whether the form handled back itself; the plain forms never do.
     */
    public static boolean onBackPressed(View formView) {
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        MiniKeyboardAssistHelper.hideKeyboard(activity);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            UIPropUtil.hideKeybroad(focus.getWindowToken(), activity);
        }
    }

    /**
     * Opens the cashier's keyboard for a field of the form: digits or letters.
     */
    public static void showMspKeyBoard(EditText editText, boolean digits, View container, View decorView, boolean password) {
        Context context = editText.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            MiniKeyboardAssistHelper.showKeyboard((Activity) context, digits ? MiniKeyboardType.Digit : MiniKeyboardType.All, editText, null,
                    true, null);
        }
    }

    public static void resetResource() {
    }

    /**
     * Shares the page's url and content through the system's share sheet.
     */
    public static void share(Activity activity, JSONObject json) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, json.optString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, json.optString("content") + " " + json.optString("url"));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The host's bank card scanner; this host has no camera scanner, so no card comes back.
     */
    public static void readBankCard(FlybirdEventHandler handler, Activity activity) {
    }

    /**
     * The host's face check; this host has none, so no result comes back.
     */
    public static void faceAuth(String actionData, FlybirdEventListener listener) {
    }
}
