/*
 * Notification payload for plugins, holding a plugin key, a list of plugin keys and a message
 * count, all set and read through plain accessors with no validation.
 */
package com.alibaba.wireless.windvane.plugin.notify;

import com.alibaba.wireless.notify.NotifyData;

import java.util.List;

/**
 * 通知栏的数据
 */
public class PluginNotifyData extends NotifyData {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<String> pluginKeyList;

    private String pluginKey;

    /**
     * Defaults to 0 when never set; nothing here checks that it is non-negative.
     */
    private int msgCount;

    public List<String> getPluginKeyList() {
        return pluginKeyList;
    }

    public void setPluginKeyList(List<String> pluginKeyList) {
        this.pluginKeyList = pluginKeyList;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

}
