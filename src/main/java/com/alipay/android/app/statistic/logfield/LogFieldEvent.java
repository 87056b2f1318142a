/*
 * Records messages and timings for one step of the payment flow, as a field that may repeat within
 * a record. Each instance takes a sequence number from a static counter, so a container sorts
 * events in creation order; reset() restarts that counter. Callbacks store the values they
 * receive. onActionStart, onSend and onNetCoast stamp a static clock, and onPreTime and
 * onConvertTime store the milliseconds elapsed since the latest stamp. format() emits eleven
 * stored values plus the current time.
 */
package com.alipay.android.app.statistic.logfield;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * 功能：事件追踪
 */
public class LogFieldEvent extends LogField {

    /**
     * 校验状态
     */
    public static enum PackageState {
        zip, encrypt, net_start
    }

    /**
     * 解包后置
     */
    public static enum UnPackageState {
        net_end, decrypt, unzip, showform, cssUpdate
    }

    public static final int ACTION_STATR = 0; // 收到消息
    public static final int PRE = 1; // 客户端准备
    public static final int SEND = 2; // 客户端发送请求前
    public static final int RECV = 3; // 客户端收到请求后
    public static final int SHOW_WIN = 5; // 客户端窗口名称
    public static final int PARSE_TIME = 6; // 拆包时间
    public static final int CONVERT_TIME = 7; // 转换form事件
    public static final int FILL_TIME = 8; // 数据填入并处理
    public static final int SHOW_TIME = 9;// 显示字段 压栈
    public static final int NET_COAST = 10; // net 请求耗时
    public static final int SERVER_COAST = 11; // server 请求耗时
    public static final int PACKAGE = 12; // 封包验证 耗时

    public static final int RESULT = 14; // 返回控件结果名称和关键字
    /**
     * Static, so a stamp made by any instance changes the elapsed time later computed by every
     * other instance. It holds -1 until the first stamp.
     */
    private static long mCurrentTime = -1;
    /**
     * Shared by all instances and only restarted by reset(); it supplies the order values used for
     * sorting.
     */
    private static int count = 0; // 标记执行的顺序
    private int order = 0; // 标记执行的顺序
    private String mActionMsg = "-";
    private String mSendMsg = "-";
    private String mRecvMsg = "-";
    private String mShowWin = "-";
    private String mPreTime = "-";
    private String mParseTime = "-";
    private String mFillDateTime = "-";
    private String mNetCoast = "-";
    private String mConvertTime = "-";
    private String mServerCoast = "-";
    private String mShowTime = "-";

    public LogFieldEvent() {
        super("event");
        isSupportArray = true;
        count++;
        // Each new event takes the next count, so events created later sort after earlier ones.
        order = count;
    }

    @Override
    public int order() {
        return order;
    }

    public static void reset() {

        count = 0;
    }

    /**
     * 构造函数
     */
    public LogFieldEvent(String currView, String actionType, String action) {
        this();
        mActionMsg = currView + "," + actionType + "," + action;
        // this() has already advanced the counter, so this constructor advances it twice; for
        // example, right after reset() an instance built this way gets order 2.
        count++;
        order = count;
    }

    /**
     * 事件设置 ：开始
     */
    public void onActionStart(String currView, String actionType, String action) {

        mActionMsg = currView + "," + actionType + "," + action;
        // Starts the interval that a later onPreTime measures.
        mCurrentTime = System.currentTimeMillis();
    }

    /**
     * 事件设置 ：发送
     */
    public void onSend(String size) {

        mSendMsg = size;
        mCurrentTime = System.currentTimeMillis();
    }

    /**
     * 事件设置 ： 接收
     */
    public void onRecv(String size) {

        mRecvMsg = size;
    }

    /**
     * 事件设置:展示窗口名称
     */
    public void onShowWinName(String win) {

        // The window name is filtered when stored.
        mShowWin = filter(win);
    }

    /**
     * 事件设置 ： 准备时间
     */
    public void onPreTime() {

        // Milliseconds since the latest stamp by onActionStart, onSend or onNetCoast, stored as a
        // string.
        mPreTime = System.currentTimeMillis() - mCurrentTime + "";
    }

    /**
     * 事件设置 ： 拆包时间
     */
    public void onParseTime(String parseTime) {

        mParseTime = parseTime;
    }

    /**
     * 事件设置 ： 数据填入
     */
    public void onFillDate(String fillDateTime) {

        mFillDateTime = fillDateTime;
    }

    /**
     * 事件设置 ：显示时间
     *
     * @param showTime
     */
    public void onShowTime(String showTime) {

        mShowTime = showTime;
    }

    /**
     * 事件设置 ：net请求
     */
    public void onNetCoast(String netCoast) {

        mNetCoast = netCoast;
        // Stamps after storing the net cost, so a following onConvertTime measures from this
        // point.
        mCurrentTime = System.currentTimeMillis();
    }

    /**
     * 事件设置 : server 请求
     */
    public void onServerCoast(String serverCoast) {

        mServerCoast = serverCoast;
    }

    /**
     * 事件设置 ：转换form
     */
    public void onConvertTime() {

        // Measured against whichever stamp came last, as in onPreTime.
        mConvertTime = System.currentTimeMillis() - mCurrentTime + "";
    }

    @Override
    public String format() {

        Date date = new Date();
        // The trailing time is taken when the record is formatted, not when the event happened.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS");
        String currentTime = format.format(date);
        // Twelve values in a fixed position order that readers of the log depend on. The action
        // message comes first, so it is not filtered, while all the others are.
        return format(mActionMsg, mPreTime, mSendMsg, mRecvMsg, mNetCoast, mServerCoast, mShowWin, mConvertTime, mParseTime, mFillDateTime, mShowTime, currentTime);
    }

    @Override
    public String getDefault() {
        // 12 matches the number of values written by format().
        return getDefault(12);
    }

}
