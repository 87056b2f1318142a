/*
 * Notification payload with per-plugin display data: a list of entries, each holding a plugin key,
 * a subtitle line and an unread message count.
 */
package com.alibaba.wireless.windvane.plugin.notify;

import com.alibaba.wireless.notify.NotifyData;

import java.util.List;

/**
 * wing插件的通知数据
 */
public class PluginNotifyExtraData extends NotifyData {

    /**
     * Null until set; the getter and setter share the caller's list without copying it.
     */
    private List<PluginExtraData> notifyExtraData;

    public List<PluginExtraData> getNotifyExtraData() {
        return notifyExtraData;
    }

    public void setNotifyExtraData(List<PluginExtraData> notifyExtraData) {
        this.notifyExtraData = notifyExtraData;
    }

    public static class PluginExtraData {
        /**
         * 插件key
         */
        public String key;
        /**
         * 副标题（插件名称下第二行文字内容）
         */
        public String subTitle;
        /**
         * 未读消息条数
         */
        public int unreadMsg;
    }

}
