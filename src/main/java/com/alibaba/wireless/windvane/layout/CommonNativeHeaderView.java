/*
 * Turns JSON commands arriving on the default EventBus as EventModel objects into changes to a
 * title bar: title text and color, background color or image, title icon, color style, a button
 * row and an overflow menu. The view registers with the bus while attached and visible, and
 * unregisters when hidden or detached, so commands reach it only in those states. Each handler
 * parses the payload, reads its "data" field and ignores the command when that field is missing or
 * empty. Menu entries get a click listener that either forwards to an actionUrl or posts the
 * actionId back to the originating web view as a JavaScript notification.
 */
package com.alibaba.wireless.windvane.layout;

import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.windvane.forwing.model.EventModel;
import com.alibaba.wireless.windvane.winport.event.EventCenter;
import com.alibaba.wireless.windvane.winport.extra.ForwardHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class CommonNativeHeaderView extends AlibabaTitleBarView {

    /**
     * Tag ids for overflow menu entries start here, so the third entry of a menu array gets 10002;
     * the 20000 base for buttons keeps the two sets of ids apart.
     */
    private final int BASE_MENU_ITEM_IDX = 10000;

    /**
     * Tag ids for button-row entries start here, so the entry at index 0 gets 20000.
     */
    private final int BASE_MENU_BAR_ITEM_IDX = 20000;

    /**
     * Event name used when a menu entry that has only an actionId is clicked; it is sent to the
     * web view that issued the menu command.
     */
    private final String EVENT_NAME = "nativeheader.onClickEvent";

    public CommonNativeHeaderView(Context context) {
        super(context);
    }

    public CommonNativeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNativeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 注册事件总线
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Registration follows window visibility: any state other than VISIBLE (INVISIBLE or GONE)
        // unregisters, and VISIBLE registers again. greenrobot EventBus throws when an already
        // registered subscriber registers again, and this method and onAttachedToWindow can both
        // register, so the isRegistered guards are required.
        if(visibility != View.VISIBLE){
            //解注册 EventBus
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } else {
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * 解注册事件总线
     */
    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super stops the bus from keeping a reference to the detached view
        // and from delivering commands to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 注册事件总线
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Same guard as in onWindowVisibilityChanged, since a visibility change may already have
        // registered this view.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus 事件总线监听
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventModel eventModel){
        // Runs on the main thread, so the view updates below are allowed. Dispatch uses the exact
        // event name; unknown names and events with an empty name or data are dropped. Only
        // setMenuItems, setButtonItems and setHeaderParam pass the web view on, because only menu
        // entries need it for their click callbacks.
        if(eventModel != null){
            String name = eventModel.getName();
            String fullData = eventModel.getDataString();
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(fullData)){
                //设置样式
                if(TextUtils.equals("setStyle", name)){
                    setStyleWithJson(fullData);
                }
                //设置头部title
                else if(TextUtils.equals("setLabel", name)){
                    setTitleWithJson(fullData);
                }
                //设置头部icon
                else if(TextUtils.equals("setImage", name)){
                    setTitleIconWithUrl(fullData);
                }
                //显示更多菜单
                else if(TextUtils.equals("setMenuItems", name)){
                    showBarMoreMenu(fullData, eventModel.getIWVWebView());
                }
                //显示按钮组
                else if(TextUtils.equals("setButtonItems", name)){
                    showBarMenu(fullData, eventModel.getIWVWebView());
                }
                //设置字体颜色
                else if(TextUtils.equals("setLabelColor", name)){
                    setLabelColor(fullData);
                }
                //设置背景色
                else if(TextUtils.equals("setBackgroundColor", name)){
                    setBackgroundColorWithColor(fullData);
                }
                //设置背景图片
                else if(TextUtils.equals("setBackgroundImage", name)){
                    setBackgroundWithUrl(fullData);
                }
                //直接赋值
                else if(TextUtils.equals("setHeaderParam", name)){
                    setHeaderRelativeParams(fullData, eventModel.getIWVWebView());
                }
            }
        }
    }

    /**
     * 设置 headView 的样式
     */
    private void setStyleWithJson(String fullData){
        // The payload is a JSON object whose "data" string holds the value. For example,
        // {"data":"white"} gives style 1, and any other non-empty value, such as "black", gives 2.
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String style = json.getString("data");
            if(!TextUtils.isEmpty(style)){
                //如果传的是 white 改为白色
                setBarUIElementColorStyle(TextUtils.equals("white", style) ? 1 : 2);
            }
        }
    }

    /**
     * 设置背景图片
     */
    private void setBackgroundWithUrl(String fullData){
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String imageurl = json.getString("data");
            if(!TextUtils.isEmpty(imageurl)){
                // The data string is passed through as an image address without checking its form.
                setBarBackgroundImage(imageurl);
            }
        }
    }

    /**
     * 设置背景颜色 支持 #rrggbb 或 #aarrggbb 格式
     */
    private void setBackgroundColorWithColor(String fullData){
        // Example: {"data":"ff0000"} gets a "#" prefix and parses to opaque red. A value of the
        // wrong length yields Integer.MIN_VALUE and leaves the background unchanged.
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String color = json.getString("data");
            if(!TextUtils.isEmpty(color)){
                int colorT = getColorWithString(color);
                if(colorT != Integer.MIN_VALUE){
                    setBarBackgroundColor(colorT);
                }
            }
        }
    }

    /**
     * 设置标题图标
     */
    private void setTitleIconWithUrl(String fullData){
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String imageurl = json.getString("data");
            if(!TextUtils.isEmpty(imageurl)){
                // The data string is used as the title icon path without checking its form.
                setBarTitlePath(imageurl);
            }
        }
    }

    /**
     * 设置文字颜色 支持 #rrggbb 或 #aarrggbb 格式
     */
    private void setLabelColor(String fullData){
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String color = json.getString("data");
            if(!TextUtils.isEmpty(color)){
                // Parsing works as for the background color: the "#" is optional and only 6 or 8
                // hex digits are applied.
                int colorT = getColorWithString(color);
                if(colorT != Integer.MIN_VALUE){
                    setTitleColor(colorT);
                }
            }
        }
    }

    /**
     * 一次性设置全部字段
     */
    private void setHeaderRelativeParams(String fullData, IWVWebView webView){
        // Here "data" is itself a JSON string that is parsed a second time, e.g.
        // {"data":"{\"label\":\"Shop\",\"style\":\"white\"}"}. Each key is applied on its own, so
        // a partial object updates only the fields it names. menuItems and buttonItems reuse the
        // same parsers as the setMenuItems and setButtonItems commands.
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String data = json.getString("data");
            if(!TextUtils.isEmpty(data)){
                json = JSONObject.parseObject(data);
                if(json != null){
                    //设置标题
                    if(json.containsKey("label")){
                        String title = json.getString("label");
                        if(!TextUtils.isEmpty(title)){
                            setTitle(title);
                        }
                    }
                    //设置字体颜色
                    if(json.containsKey("labelColor")){
                        String labelColor = json.getString("labelColor");
                        if(!TextUtils.isEmpty(labelColor)){
                            int colorT;
                            if((colorT = getColorWithString(labelColor)) != Integer.MIN_VALUE){
                                setTitleColor(colorT);
                            }
                        }
                    }
                    //设置背景色
                    if(json.containsKey("backgroundColor")){
                        String backgroundColor = json.getString("backgroundColor");
                        if(!TextUtils.isEmpty(backgroundColor)){
                            int colorT;
                            if((colorT = getColorWithString(backgroundColor)) != Integer.MIN_VALUE){
                                setBarBackgroundColor(colorT);
                            }
                        }
                    }
                    //设置样式
                    if(json.containsKey("style")){
                        String style = json.getString("style");
                        if(!TextUtils.isEmpty(style)){
                            //如果传的是 white 改为白色
                            setBarUIElementColorStyle(TextUtils.equals("white", style) ? 1 : 2);
                        }
                    }

                    //设置更多菜单按钮组
                    if(json.containsKey("menuItems")){
                        JSONArray jsonArray = json.getJSONArray("menuItems");
                        parseBarMoreMenuDatas(jsonArray, webView);
                    }
                    //设置按钮组
                    if(json.containsKey("buttonItems")){
                        JSONArray jsonArray = json.getJSONArray("buttonItems");
                        parseBarMenuDatas(jsonArray, webView);
                    }
                }
            }
        }
    }

    /**
     * 显示菜单按钮
     */
    private void showBarMenu(String fullData, IWVWebView webView){
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String data = json.getString("data");
            if(!TextUtils.isEmpty(data)){
                // "data" must be a JSON array string whose items carry a label and, optionally,
                // image, actionId and actionUrl.
                JSONArray jsonArray = JSONArray.parseArray(data);
                parseBarMenuDatas(jsonArray, webView);
            }
        }
    }

    /**
     * 解析按钮组数据
     */
    private void parseBarMenuDatas(JSONArray jsonArray, IWVWebView webView){
        // A missing or empty array returns without calling setBarMenu, so the current buttons
        // stay. Items that are not objects or have no label are skipped but still use up their
        // index, so ids follow array positions: with items [a, {no label}, c], a gets 20000 and c
        // gets 20002.
        if(jsonArray != null && jsonArray.size()>0){
            int size = jsonArray.size();
            ArrayList<MenuInfo> mDatas = new ArrayList<MenuInfo>();
            for(int i = 0; i < size; i++){
                JSONObject item = jsonArray.getJSONObject(i);
                if(item != null){
                    MenuInfo menuInfo = createMenuInfoWithJson(item, (BASE_MENU_BAR_ITEM_IDX + i), webView);
                    if(menuInfo != null){
                        mDatas.add(menuInfo);
                    }
                }
            }
            setBarMenu(mDatas);
        }
    }

    /**
     * 设置标题
     */
    private void setTitleWithJson(String fullData){
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String title = json.getString("data");
            if(!TextUtils.isEmpty(title)){
                setTitle(title);
            }
        }
    }

    /**
     * 显示title菜单items
     */
    private void showBarMoreMenu(String fullData, IWVWebView webView){
        JSONObject json = JSONObject.parseObject(fullData);
        if(json!=null && json.containsKey("data")){
            String data = json.getString("data");
            if(!TextUtils.isEmpty(data)){
                // Same array format as for the button row.
                JSONArray jsonArray = JSONArray.parseArray(data);
                parseBarMoreMenuDatas(jsonArray, webView);
            }
        }
    }

    /**
     * 解析 MoreMenu 数据
     */
    private void parseBarMoreMenuDatas(JSONArray jsonArray, IWVWebView webView){
        // Works like parseBarMenuDatas, but ids start at 10000 and the result goes to
        // setBarMoreMenu, which merges into the current list instead of replacing it.
        if(jsonArray != null && jsonArray.size()>0){
            ArrayList<MenuInfo> mDatas = new ArrayList<MenuInfo>();
            int size = jsonArray.size();
            for(int i = 0; i < size; i++){
                JSONObject item = jsonArray.getJSONObject(i);
                if(item != null){
                    MenuInfo menuInfo = createMenuInfoWithJson(item, (BASE_MENU_ITEM_IDX + i), webView);
                    if(menuInfo != null){
                        mDatas.add(menuInfo);
                    }
                }
            }
            setBarMoreMenu(mDatas);
        }
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuInfo> menusInfosList) {
        // The list changes only when the inherited isMenusExits check passes. A null or empty
        // mList takes the new entries as they are; a non-empty one has them prepended after
        // filtering in creatMenuListDatas. Nothing is cleared, so repeated setMenuItems commands
        // stack entries at the front.
        if(isMenusExits(menusInfosList)){
            if(mList == null){
                mList = new ArrayList<MenuInfo>();
                mList.addAll(0,menusInfosList);
            } else if(mList.size() == 0){
                mList.addAll(0,menusInfosList);
            } else {
                creatMenuListDatas(menusInfosList);
            }
            // Redraws the overflow menu from the updated mList.
            refreshMoreList();
        }
    }

    private int getColorWithString(String color){
        // The leading "#" is optional, so "ff0000" becomes "#ff0000". Only lengths 7 and 9 after
        // this step (#rrggbb or #aarrggbb) are passed to Color.parseColor. Any other length
        // returns Integer.MIN_VALUE, which callers treat as "no color".
        if(!color.startsWith("#")){
            color = "#" + color;
        }
        int colorT = Integer.MIN_VALUE;
        if(color.length() == 7 || color.length() == 9){
            colorT = Color.parseColor(color);
        }
        return colorT;
    }

    /**
     * Synchronized on the view. Entries whose trimmed name equals either of two fixed labels are
     * collected first and removed afterwards, because removing from the list while iterating it
     * would throw ConcurrentModificationException. The caller's own list is changed in place
     * before being prepended to mList.
     */
    private synchronized void creatMenuListDatas(ArrayList<MenuInfo> menusInfosList) {
        ArrayList<MenuInfo> tempList = new ArrayList<MenuInfo>();
        for (MenuInfo menuInfo : menusInfosList) {
            //去除首页
            if (menuInfo != null && (TextUtils.equals(
                menuInfo.getMenuName().trim(),
                "1688\u9996\u9875") || TextUtils.equals(menuInfo.getMenuName().trim(),
                    "\u9996\u9875"))) {
                tempList.add(menuInfo);
            }
        }
        if (tempList.size() > 0) {
            for (MenuInfo menuInfo : tempList) {
                menusInfosList.remove(menuInfo);
            }
        }
        mList.addAll(0, menusInfosList);
    }

    /**
     * Returns null when the item has no non-empty label, and callers skip null results. An image
     * address sets logotype 3; no address sets 0. The click listener prefers actionUrl and ignores
     * actionId when a URL is present. Otherwise a non-empty actionId is sent as {"actionId": ...}
     * under EVENT_NAME to the captured web view. With neither value, a click does nothing.
     */
    private MenuInfo createMenuInfoWithJson(JSONObject itemJson, final int index, final IWVWebView webView){
        MenuInfo menuInfo = null;
        String url = null;
        if(itemJson.containsKey("image")){
            url = itemJson.getString("image");
        }
        String title = null;
        if(itemJson.containsKey("label")){
            title = itemJson.getString("label");
        }
        //必须有title
        if(!TextUtils.isEmpty(title)){
            menuInfo = new MenuInfo();
            menuInfo.setTagId(index);
            menuInfo.setMenuName(title);
            menuInfo.setResUrl(url);
            if(TextUtils.isEmpty(url)){
                menuInfo.setLogotype(0);
            } else {
                menuInfo.setLogotype(3);
            }

            String actionId = null,  actionUrl = null;
            if(itemJson.containsKey("actionId")){
                actionId = itemJson.getString("actionId");
            }
            if(itemJson.containsKey("actionUrl")){
                actionUrl = itemJson.getString("actionUrl");
            }

            // Final copies let the anonymous listener capture the values read above.
            final String actionIdF = actionId;
            final String actionUrlF = actionUrl;
            menuInfo.setClickListener(new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int i) {
                    if(!TextUtils.isEmpty(actionUrlF)){
                        ForwardHelper.forwardWithUrl(null, actionUrlF);
                    } else if(!TextUtils.isEmpty(actionIdF) && webView != null){
                        JSONObject sendData = new JSONObject();
                        sendData.put("actionId", actionIdF);
                        EventCenter.postNotificationToJS(webView, EVENT_NAME, sendData.toString());
                    }
                }
            });
        }
        return menuInfo;
    }

}
