/*
 * Shows the money, digit and full keyboards for one EditText in a Robolectric activity and types
 * by tapping the centre of each key. After each sequence it checks the field text and whether the
 * keyboard is still attached. press searches the keyboard currently shown, so each label must be
 * on the page the previous key left visible.
 */
package com.alipay.android.app.ui.quickpay.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiniKeyboardUtilTest {
    private Activity activity;

    /** Presses the shown keyboard's key with this label. */
    private void press(String label) {
        // Looked up on every press because shift and the symbol keys change which keys are shown.
        MiniKeyboard view = (MiniKeyboard) activity.findViewById(ResUtils.getId("keyboard_view"));
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // The shift key is matched by its first code, -1, not by its label.
            if (label.equals(String.valueOf(key.label)) || (label.equals("shift") && key.codes[0] == -1)) {
                // Key bounds are relative to the keyboard's content area, so the view padding is
                // added before taking the centre.
                float x = view.getPaddingLeft() + key.x + key.width / 2f, y = view.getPaddingTop() + key.y + key.height / 2f;
                // A down and an up at the same point, 10 ms apart, make one tap.
                view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void moneyDigitAndQwertyKeyboardsTypeIntoTheField() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalContext.getInstance().init(activity, MspConfig.create());
        EditText field = new EditText(activity);
        activity.setContentView(field);

        MiniKeyboardAssistHelper.showKeyboard(activity, MiniKeyboardType.Money, field, null, true, null);
        // The keys type 12.50 and the last key deletes the trailing 0, giving 12.5.
        for (String key : new String[] { "1", "2", ".", "5", "0", "删除" }) {
            press(key);
        }
        assertEquals("12.5", field.getText().toString());
        MiniKeyboardAssistHelper.hideKeyboard(activity);
        // hideKeyboard detaches the keyboard, so isAddKeyboard turns false.
        assertFalse(MiniKeyboardAssistHelper.isAddKeyboard(activity));

        field.setText("");
        MiniKeyboardAssistHelper.showKeyboard(activity, MiniKeyboardType.Digit, field, null, true, null);
        press("7");
        press("完成"); // the done key closes the keyboard
        assertEquals("7", field.getText().toString());
        assertFalse(MiniKeyboardAssistHelper.isAddKeyboard(activity));

        field.setText("");
        MiniKeyboardAssistHelper.showKeyboard(activity, MiniKeyboardType.All, field, null, true, null);
        assertTrue(MiniKeyboardAssistHelper.isAddKeyboard(activity));
        press("q");
        press("shift");
        // After shift the letter keys carry upper-case labels, so Q is found and typed.
        press("Q");
        press("?123"); // symbols, then their second page
        press("@");
        press("#+=");
        // A single key that appends all four characters ".com".
        press(".com");
        assertEquals("qQ@.com", field.getText().toString());
    }
}
