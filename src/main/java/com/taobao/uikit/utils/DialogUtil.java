/*
 * Shows a full-screen popup listing the given strings and reports the tapped row to the caller's
 * listener. Each string becomes a one-entry map for a SimpleAdapter, so row positions match
 * itemList indexes. The popup is pinned at the top-left of the activity's decor view. Picking a
 * row forwards the click and then dismisses the popup. A touch that reaches the root layout also
 * dismisses it.
 */
package com.taobao.uikit.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.alibaba.wireless.divine_common_ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogUtil
{
    public static void showPopUpDialog(Activity context, List<String> itemList, AdapterView.OnItemClickListener onItemClickListener)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.wave_long_click_layout, null);
        ListView listView = (ListView) v.findViewById(R.id.popup_list);
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // Each string is stored under "content", the same key the adapter maps to popup_content,
        // and list order is kept.
        for (String item : itemList)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("content", item);
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.wave_long_click_item,
                new String[] { "content" }, new int[] { R.id.popup_content });
        listView.setAdapter(adapter);
        // The popup fills the parent in both dimensions and is created focusable (the final
        // argument is true).
        final PopupWindow popUpWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置是否允许在外点击使其消失
        popUpWindow.setOutsideTouchable(true);
        // Color value 0 is fully transparent, so the screen behind stays visible around the list.
        popUpWindow.setBackgroundDrawable(new ColorDrawable(0));
        popUpWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.LEFT|Gravity.TOP, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The caller's listener runs before dismissal and receives the same position,
                // which is also the index in itemList.
                onItemClickListener.onItemClick(parent, view, position, id);
                popUpWindow.dismiss();
            }
        });
        v.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch, so any touch that reaches the root layout
                // closes the popup without passing through.
                popUpWindow.dismiss();
                return true;
            }
        });
    }
}
