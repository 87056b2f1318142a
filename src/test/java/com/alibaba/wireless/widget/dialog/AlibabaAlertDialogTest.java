/*
 * Checks the alert dialog, which shows itself through a PopupWindow, so the tests find it as the
 * application's latest popup through the Robolectric shadow. The first test sets title, message,
 * two buttons and a dismiss listener through chained setters. It then clicks the positive button
 * and expects three things: the listener gets the dialog itself, the popup closes, and the dismiss
 * listener does not fire. The second test sends Back to two dialogs to show that the cancelable
 * flag decides whether Back closes them.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlibabaAlertDialogTest {

    @Test
    public void showsAndAnswersItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous listeners record results, since they may only
        // capture effectively final locals.
        final DialogInterface[] answered = new DialogInterface[1];
        final boolean[] dismissed = {false};
        AlibabaAlertDialog dialog = new AlibabaAlertDialog(activity).setTitle("提示").setMessage("无效的运单号码")
                .setPositiveButton("重新扫描", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = d;
                    }
                }).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dismissed[0] = true;
                    }
                }).show();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("无效的运单号码", ((TextView) popup.getContentView().findViewById(R.id.v5_button_content)).getText().toString());

        // Clicks the view with id v5_dialog_button1, which is the one wired to the positive
        // listener in this setup.
        popup.getContentView().findViewById(R.id.v5_dialog_button1).performClick();
        assertSame(dialog, answered[0]);
        assertFalse(popup.isShowing());
        // Closing through a button does not reach the dismiss listener here, so the flag stays
        // false.
        assertFalse(dismissed[0]);
    }

    /**
     * Drains queued main-looper tasks first, then focuses the content view so the key goes to it.
     * It sends only an ACTION_DOWN for Back. The result tells whether the popup still shows, so
     * true means Back was ignored.
     */
    private static boolean pressBack(PopupWindow popup) {
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().requestFocus();
        popup.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return popup.isShowing();
    }

    /** Back leaves a dialog that may not be cancelled (the default) showing, and closes one that may. */
    @Test
    public void backClosesOnlyACancelableDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlibabaAlertDialog(activity).setMessage("发现新版本").setPositiveButton("立即更新", null).show();
        // No setCancelable call is made, so Back leaves this dialog up and pressBack returns true.
        assertTrue(pressBack(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()));

        // The latest popup is now this second dialog. With setCancelable(true), Back closes it and
        // pressBack returns false.
        new AlibabaAlertDialog(activity).setMessage("无效的运单号码").setCancelable(true).show();
        assertFalse(pressBack(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()));
    }
}
