package com.alipay.android.app.flybird.ui.data;

import android.view.View;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.ResultStatus;

/**
 * One window of a trade. Window types: 0 loading, 1 form (the default window, rendered from a
 * template), 2 toast, 3 dialog, 11 data for a native settings page.
 */
public class FlybirdWindowFrame {
    private int mWindowType;
    private String mTpId;
    private String mTplString;
    private JSONObject mTemplateContentData;
    private JSONObject mWindowData;
    private JSONObject mOnloadData;
    /**
     * Not part of the gateway JSON; it is set once the frame is rendered and cleared by dispose.
     */
    private View mContentView;
    private boolean mIsAjax;
    private boolean mIsBack;
    private boolean mNoBack;
    private boolean mIsEnd;
    private boolean mShowOneTime;
    private boolean mKeepPre;

    public FlybirdWindowFrame() {
    }

    /**
     * A frame as the gateway sends it: {"wnd": type, "tplid", "tpl", "data": template data,
     * "win": window data, "onload": action, "ajax", "noback", "end", "once", "keeppre"}.
     */
    public FlybirdWindowFrame(JSONObject json) {
        // optInt gives 0 when "wnd" is missing, so a frame without a type is a loading window.
        mWindowType = json.optInt("wnd");
        // The null fallback makes a missing template id or text read as null, so callers test for
        // null.
        mTpId = json.optString("tplid", null);
        mTplString = json.optString("tpl", null);
        mTemplateContentData = json.optJSONObject("data");
        mWindowData = json.optJSONObject("win");
        mOnloadData = json.optJSONObject("onload");
        // Missing flags read as false, so a frame is plain unless the gateway says otherwise.
        mIsAjax = json.optBoolean("ajax");
        mNoBack = json.optBoolean("noback");
        mIsEnd = json.optBoolean("end");
        mShowOneTime = json.optBoolean("once");
        mKeepPre = json.optBoolean("keeppre");
    }

    public int getWindowType() {
        return mWindowType;
    }

    public void setFrameType(int windowType) {
        mWindowType = windowType;
    }

    public boolean isDefaultWindow() {
        return mWindowType == 1;
    }

    public String getmTpId() {
        return mTpId;
    }

    public void setmTpId(String tpId) {
        mTpId = tpId;
    }

    public String getmTplString() {
        return mTplString;
    }

    public void setmTplString(String tpl) {
        mTplString = tpl;
    }

    public JSONObject getmTemplateContentData() {
        return mTemplateContentData;
    }

    public void setmTemplateContentData(JSONObject data) {
        mTemplateContentData = data;
    }

    public JSONObject getmWindowData() {
        return mWindowData;
    }

    public JSONObject getmOnloadData() {
        return mOnloadData;
    }

    public View getmContentView() {
        return mContentView;
    }

    public void setmContentView(View view) {
        mContentView = view;
    }

    public boolean isAjax() {
        return mIsAjax;
    }

    public void setIsBack(boolean back) {
        mIsBack = back;
    }

    public boolean isNoBack() {
        return mNoBack;
    }

    public boolean isEnd() {
        return mIsEnd;
    }

    public boolean isShowOneTime() {
        return mShowOneTime;
    }

    public boolean isKeepPre() {
        return mKeepPre;
    }

    /**
     * The result a frame hands back on exit when its window data carries one; null leaves it to
     * the trade.
     */
    public String formatResult() {
        // A result comes only from a "result" string in the window data; with no window data or no
        // such key this gives null.
        String result = mWindowData == null ? null : mWindowData.optString("result", null);
        return result == null ? null : getCallResult(result);
    }

    /**
     * The trade's successful result carrying the data the page returns.
     */
    public static String getCallResult(String params) {
        return ResultStatus.SUCCEEDED.result(params);
    }

    /**
     * Drops the rendered view once the frame has left the stack and the screen.
     */
    public void dispose() {
        mContentView = null;
    }
}
