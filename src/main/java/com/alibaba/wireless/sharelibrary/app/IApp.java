package com.alibaba.wireless.sharelibrary.app;

import android.content.Intent;

import com.alibaba.wireless.sharelibrary.IBundleBase;

/**
 * 业务接口。
 * <p/>
 */
public interface IApp extends IBundleBase {

    /**
     * 默认的ContentProvider authority
     *
     * @return
     */
    public String getDefaultProviderAuthority();

    /**
     * 应用首页intent
     *
     * @return
     */
    Intent getHomeIntent();

    /**
     * 旺旺首页intent
     *
     * @return
     */
    Intent getWangwangIntent();

    /**
     * 通知栏中显示的小图标资源
     *
     * @return
     */
    int getNotifySmallIcon();

    /**
     * 通知栏中显示的小图标背景色
     *
     * @return
     */
    String getNotifySmallIconBackgroundColor();

    /**
     * 通知栏中显示的大图标
     *
     * @return
     */
    int getNotifyBigIcon();

}
