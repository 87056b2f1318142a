/*
 * Exercises the cashier's frame stack: pushing frames built from JSON, popping on back, popping
 * until a lasting frame, and clearing. An observer records every frame the stack reports as shown.
 * The frames differ only in their JSON, here the wnd number and a once flag, and the assertions
 * pin which frames remain and which are reported.
 */
package com.alipay.android.app.flybird.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alipay.android.app.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlybirdFrameStackTest {
    private static FlybirdWindowFrame frame(String json) {
        return new FlybirdWindowFrame(new JSONObject(json));
    }

    @Test
    public void pushBackPopUntilAndClearTellObservers() throws Exception {
        FlybirdFrameStack stack = new FlybirdFrameStack();
        final List<FlybirdWindowFrame> shown = new ArrayList<FlybirdWindowFrame>();
        stack.addDataSourceObserver(new FlybirdFrameChangeObserver() {
            @Override
            public void onDataChange(FlybirdFrameStack s, FlybirdWindowFrame f, boolean reload) {
                shown.add(f);
            }
        });
        // a and b have the same JSON but are distinct objects, so assertSame checks which one is
        // left.
        FlybirdWindowFrame a = frame("{\"wnd\":1}"), b = frame("{\"wnd\":1}"), dialog = frame("{\"wnd\":3}"), toast = frame("{\"wnd\":2}");
        for (FlybirdWindowFrame f : Arrays.asList(a, b, dialog, toast)) {
            stack.pushFrame(f);
        }
        // Each push reports its own frame to the observer, in push order.
        assertEquals(Arrays.asList(a, b, dialog, toast), shown);

        // back drops the top form with what covers it and shows the form below again
        assertFalse(stack.popTopWindowFrame());
        // The false return means frames remain; a is now both the top and the frame last reported.
        assertSame(a, stack.peekFrame());
        assertSame(a, shown.get(shown.size() - 1));

        // pop-until passes a one-time form on its way to a lasting one
        stack.pushFrame(frame("{\"wnd\":1,\"once\":true}"));
        stack.pushFrame(frame("{\"wnd\":3}"));
        shown.clear();
        // Again false with frames left, and a is the only frame reported during the pop.
        assertFalse(stack.popUntilWindowFrame());
        assertSame(a, stack.peekFrame());
        assertEquals(Arrays.asList(a), shown);

        // going back from the only form empties the stack: the trade exits
        View view = new View(RuntimeEnvironment.getApplication());
        // Giving a a content view lets clearWin below show that the static clear drops it.
        a.setmContentView(view);
        // True means the stack is now empty.
        assertTrue(stack.popTopWindowFrame());
        assertNull(stack.peekFrame());
        stack.pushFrame(b);
        stack.clearDataStack();
        assertNull(stack.peekFrame());
        // clearWin is static, so it reaches a even after a has left the stack.
        FlybirdFrameStack.clearWin();
        assertNull(a.getmContentView());
    }
}
