/*
 * Forwards header changes requested by a page to subscribers of the default EventBus: execute
 * wraps the action and the raw params in an EventModel, attaches the calling webview, and posts
 * it. The ACTION_ constants name actions that subscribers can match on, but execute does not check
 * them and never replies through the callback context. Only an empty action is refused.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.forwing.model.EventModel;

import de.greenrobot.event.EventBus;

public class NativeHeaderHandler extends AliWvApiPlugin implements AliWvJsInterface {
    public static final String ACTION_SET_STYLE = "setStyle";
    public static final String ACTION_SET_LABEL = "setLabel";
    public static final String ACTION_SET_BACKGROUND_COLOR = "setBackgroundColor";
    public static final String ACTION_SET_BACKGROUND_IMAGE = "setBackgroundImage";
    public static final String ACTION_SET_LABEL_COLOR = "setLabelColor";
    public static final String ACTION_SET_IMAGE = "setImage";
    public static final String ACTION_SET_MENU_ITEMS = "setMenuItems";
    public static final String ACTION_SET_BUTTON_ITEMS = "setButtonItems";
    public static final String ACTION_SET_HEADER_PARAM = "setHeaderParam";
    public static final String DATA = "data";

    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... strings) {
        return null;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if (TextUtils.isEmpty(action)){
            // A null or empty action returns false without posting anything.
            return false;
        } else{
            EventModel eventModel = new EventModel(action, params);
            // Subscribers receive the originating webview along with the event.
            eventModel.setIWVWebView(wvCallBackContext.getWebview());
            EventBus.getDefault().post(eventModel);
            return true;
        }
    }


}
