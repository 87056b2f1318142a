/*
 * Declares what a chat bundle must provide on top of IBundleBase: constants for target screens,
 * chat window kinds, notification keys and a broadcast action, plus methods to get the chat home
 * fragment, open a chat page, send messages, read unread counts and mark conversations read.
 * preInit is restated from the parent with a fastjson configuration object. Callers get
 * asynchronous results (send result, shop check) through CommonCallBack rather than return values.
 */
package com.alibaba.wireless.sharelibrary.wwbundle;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.sharelibrary.CommonCallBack;
import com.alibaba.wireless.sharelibrary.IBundleBase;

public interface IWW extends IBundleBase {


    /**
     * 通知栏中的消息数字点击事件
     */
    public static final String ACTION_CLICK_NOTIFY_MESSAGE = "action_click_notify_message";

    /**
     * Target screen codes: -1 marks an unknown target and 1 to 5 each pick a distinct screen; they
     * are ints, separate from the string window kinds below.
     */
    public static final int UNKNOWN = -1;
    public static final int TO_WX_MAIN_ACTIVITY = 1; // 跳转到旺信首页
    public static final int TO_WX_TALKING_ACTIVITY = 2; // 跳转到聊天界面
    public static final int TO_WX_SETTINGS_ACTIVITY = 3; // 跳转到设置页面
    public static final int TO_WX_TRIBE_DETAIL_ACTIVITY = 4;
    public static final int TO_WX_FRIEND_DETAIL_ACTIVITY = 5;

    /**
     * Two int flags, 1 and 2, so neither equals the default 0 of an unset int.
     */
    public static final int IS_MASTER = 1;
    public static final int NOT_MASTER = 2;

    /**
     * Content kinds 0 and 1; sendMessage takes an int contentType and, per its doc, its content is
     * either text or an image URL.
     */
    public static final int IM_TEXT = 0;
    public static final int IM_IMAGE = 1;
    //******************************窗口类型**************************************
    public static final String CN_ALI_CHN = "cnalichn"; // 1688聊天窗口
    public static final String CN_HHUPAN = "cnhhupan"; // 阿里旺旺盘的聊天窗口
    public static final String CN_ALI_INT = "enaliint"; // 国际站的聊天窗口
    public static final String CN_TAOBAO = "cntaobao"; // 淘宝的聊天窗口

    // 首页菜单栏提示类型
    public static final String HOMEBAR_MENU_NOTIFY_KEY = "HOMEBAR_MENU_NOTIFY_KEY";
    // 首页我于阿里菜单栏提示类型
    public static final String HOMEBAR_MENU_MYALI_NOTIFY_KEY = "HOMEBAR_MENU_MYALI_NOTIFY_KEY";
    // 新消息到达提示类型
    public static final String MESSAGE_ARRIVE_NOTIFY_KEY = "MESSAGE_ARRIVE_NOTIFY_KEY";
    // PC端启动push消息推送通知
    public static final String PUSH_MESSAGE_NOTIFY_KEY = "PUSH_MESSAGE_NOTIFY_KEY";

    //******************************广播类型**************************************
    public static final String MESSAGE_COMING = "com.alibaba.wireless.action.WWAlibabaReceiver"; // 旺旺新消息到来

    /**
     * A single comma used as the delimiter when a joined string is split into parts.
     */
    public static final String MESSAGE_APP_VERSION_REGION_SPLIT = ",";

    /**
     * Returns a support-library Fragment, so the host must be a support FragmentActivity to show
     * it.
     */
    public Fragment getWWHomeFragment();

    /**
     * 启动聊天界面
     *
     * @param context
     * @param targetId
     * @param windowType
     */
    public void startWWPage(Context context, String targetId,
                            int windowType);

    /**
     * 启动聊天界面
     *
     * @param context
     * @param targetId
     * @param windowType
     * @param localIntent：用于登录的intent
     */
    public void startWWPage(Context context, String targetId,
                            int windowType, Intent localIntent);


    /**
     * 刷新会话Item头像.
     *
     * @param accountsId 会话ID.
     * @param headURL    头像URL.
     */
    void setAccountHeadUrl(String accountsId, String headURL);

    /**
     * 设置是否匿名接收.
     *
     * @param isAno true:匿名;false:不隐身.
     */
    void setReceiveAnonym(boolean isAno);


    /**
     * 发送消息.
     *
     * @param content    发送的内容本文或者图片url.
     * @param fromLocate 是否开启定位，带位置信息.
     * @param callback   返回发送消息的结果字符串.
     */
    void sendMessage(Context context, String openfireServerId, int contentType,
                     String content, boolean fromLocate, CommonCallBack<String> callback);


    /**
     * 获取旺旺无消息个数
     *
     * @return 旺旺无消息个数
     */
    int getNoRedPointNum();

    /**
     * 旺旺有消息个数
     *
     * @return 旺旺有消息个数
     */
    int getRedPointNum();

    /**
     * Restates IBundleBase's preInit with a fastjson JSONObject holding the bundle's
     * configuration.
     */
    @Override
    void preInit(JSONObject configDO);

    /**
     * Takes no arguments and returns nothing; any result must come back through other channels.
     */
    void login();

    /**
     * Keyed by user id, not by the accountsId used in setAccountHeadUrl.
     */
    void conversationMarkReaded(String userId);

    /**
     * Acts on the fragment returned by getWWHomeFragment, moving it to the next unread
     * conversation.
     */
    void WWFragmentscrollToNextUnread();

    /**
     * 判断用户是否开通旺铺.
     *
     * @param callBack 结果回调函数.
     */
    void isUserOpenWinPort(CommonCallBack<Integer> callBack);

}
