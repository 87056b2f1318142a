/*
 * Shows a drop-down popup menu for a page and acts on the item chosen. The synchronous handler
 * reads "show" with a top offset in dp from args[1] and a JSON array of menu items from args[2],
 * binds each object to a MenuModle, and hands the list to showDropPopupMenu. That method builds a
 * MenuView on the UI thread, anchored to the activity's decor view. A click opens the item's url
 * through ForwardHelper or, if the item has no url, sends its trigger event name to the page's
 * webview through EventCenter.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.Activity;
import android.graphics.Rect;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.winport.event.EventCenter;
import com.alibaba.wireless.windvane.winport.extra.ConvertHelper;
import com.alibaba.wireless.windvane.winport.extra.ForwardHelper;
import com.alibaba.wireless.windvane.winport.model.MenuModle;
import com.alibaba.wireless.windvane.winport.widget.MenuView;

import java.util.ArrayList;
import java.util.List;

public class NativeMenuHandler extends AliWvApiPlugin implements AliWvJsInterface {

    private final String SHOW = "show";

    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... args) {
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        // Stays false unless the menu is scheduled, so a missing activity, a null array or any
        // other action reports failure.
        result.success = false;
        final Activity activity = aliWvContext.getActivity();
        if (args != null) {
            String action = args[0];
            if (!TextUtils.isEmpty(action)) {
                if (TextUtils.equals(SHOW, action)) {
                    // args[1] must be an integer string; otherwise parseInt throws
                    // NumberFormatException.
                    int dpToTop = Integer.parseInt(args[1]);
                    JSONArray jsonArray = JSON.parseArray(args[2]);
                    if (null != jsonArray) {
                        List<MenuModle> menuModles = new ArrayList<MenuModle>();
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Null entries are skipped, so the menu can have fewer items than the
                            // array.
                            if (null != jsonObject) {
                                // Each object goes through its JSON string to be bound to
                                // MenuModle.
                                MenuModle menuModle = JSONObject.parseObject(jsonObject.toString(), MenuModle.class);
                                menuModles.add(menuModle);
                            }
                        }
                        if (activity != null) {
                            showDropPopupMenu(aliWvContext, activity, dpToTop, menuModles);
                            // Success means the menu was queued for the UI thread, not that it is
                            // already showing.
                            result.success = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        // execute ignores all its arguments and reports the call as handled.
        return true;
    }


    private void showDropPopupMenu(final AliWvContext aliWvContext, final Activity activity, final int dpToTop, final List<MenuModle> menuModles) {
        // View creation and display go through runOnUiThread, which runs the block at once when
        // already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decorView = (View) activity.getWindow().getDecorView();
                MenuView menuView = new MenuView(activity);
                menuView.setMenuItemClick(new MenuView.IonMenuItemClick() {
                    @Override
                    public void OnMenuItemClick(MenuModle menuModle) {
                        dealWithMenuClick(menuModle, activity, aliWvContext);
                    }
                });
                int menuTitleBarHeight = ConvertHelper.dpToPx(activity, dpToTop);//菜单距顶部的高度
                int statusBarHeight = getStatusBarHeight(activity);//手机状态栏的高度
                // For example, dpToTop 48 at density 3 gives 144 px; with a 72 px status bar and a
                // 2400 px decor view, offsetY becomes 144 + 72 - 2400 = -2184.
                int offsetY = menuTitleBarHeight + statusBarHeight;
                offsetY -= decorView.getHeight();
                menuView.showMenuView(activity, decorView, menuModles, 0, offsetY);
            }
        });
    }

    private void dealWithMenuClick(MenuModle menuModle, Activity activity, AliWvContext aliWvContext) {
        if (null != menuModle) {
            String url = menuModle.getUrl();
            String triggerEventName = menuModle.getTriggerevent();
            // A url takes priority over triggerevent; an item with neither does nothing.
            if (!TextUtils.isEmpty(url)) {
                if (null != activity) {
                    ForwardHelper.forwardWithUrl(activity, url);
                }
            } else if (!TextUtils.isEmpty(triggerEventName)) {
                IWVWebView iwvWebView = aliWvContext.getBaseWebview();
                if (null != iwvWebView) {
                    EventCenter.postNotificationToJS(iwvWebView, triggerEventName, null);
                }
            }
        }
    }

    /**
     * Returns the top edge of the window's visible display frame, which matches the status bar
     * height when the status bar is showing.
     */
    public int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

}
