/*
 * Shows DialogUtil's popup list with two labels and finds the newest PopupWindow through the
 * Robolectric application shadow. It checks that the list holds both items, that a click reports
 * its position to the caller's listener, and that the popup closes after the pick.
 */
package com.taobao.uikit.utils;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.wireless.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilTest {

    @Test
    public void popupListsItemsAndClosesOnPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the picked position; -1 means
        // nothing was picked.
        final int[] picked = {-1};
        DialogUtil.showPopUpDialog(activity, Arrays.asList("复制", "删除"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = position;
            }
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks the second row (position 1, id 1) with no item view, so picked must become 1.
        list.performItemClick(null, 1, 1);
        assertEquals(1, picked[0]);
        assertFalse(popup.isShowing());
    }
}
