/*
 * Resets one plugin's message count to zero: on "clear" with a plugin key in args[1], it builds
 * PluginNotifyData with count 0 and posts a PLUGIN notification through NotifyPositionManager by
 * way of Handler_. The result always reports success with an empty map, even when no key is given
 * and nothing is sent.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import com.alibaba.wireless.notify.NotifyPositionManager;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.plugin.notify.PluginNotifyData;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterHandler implements AliWvJsInterface {
    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... args) {
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        Map<String, String> rs = new HashMap<String, String>();
        result.setData(rs);
        if (args[0].equals("clear")) {
            // Without args[1] nothing is posted, but success is still returned below.
            if (args.length > 1) {
                String pluginKey = args[1];
                PluginNotifyData notifyData = new PluginNotifyData();
                notifyData.setMsgCount(0);
                notifyData.setPluginKey(pluginKey);
                // The notification is delivered later by the posted runnable, not during this
                // call.
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NotifyPositionManager.instance().notifyAll(NotifyPositionManager.NotifyType.PLUGIN, notifyData);
                    }
                });
            }
        }
        result.success = true;
        return result;
    }
}
