/*
 * Wraps one Action value so EventBus subscribers can switch on it. The enum covers loading, load
 * success, load-more success, no data, no network, retry and dismiss.
 */
package com.taobao.uikit.feature.event;

public class CommonAssembleEvent {

    private Action action;

    /**
     * 通用事件Define
     */
    public enum Action{
        //加载状态
        LOADING,
        //加载成功
        ON_DATA_LOAD,
        //加载更多成功
        ON_DATA_LOAD_MORE,
        //加载失败无数据
        NO_DATA,
        //无网loading
        NO_NET,
        //重试Action
        RETRY,
        //消去状态
        DISMISS,
    }

    public CommonAssembleEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
