/*
 * Stand-in for the WangWang (instant messaging) bundle's IWW service (outside code, not served):
 * no message server, so the message tab lists no conversations and the counts are zero; the chat
 * pages asked for and the messages sent are kept in order (PAGES, SENT), and a send answers
 * failure.
 */
package com.alibaba.wireless.wangwang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.sharelibrary.CommonCallBack;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;

import java.util.ArrayList;
import java.util.List;

public class WWService implements IWW {
    /** "windowType:targetId" of each chat page asked for. */
    public static final List<String> PAGES = new ArrayList<String>();
    /** "serverId:content" of each message sent. */
    public static final List<String> SENT = new ArrayList<String>();

    public static class WWHomeFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView empty = new TextView(inflater.getContext());
            empty.setGravity(Gravity.CENTER);
            empty.setText("暂无会话");
            return empty;
        }
    }

    @Override public Fragment getWWHomeFragment() { return new WWHomeFragment(); }
    @Override public void startWWPage(Context context, String targetId, int windowType) {
        PAGES.add(windowType + ":" + targetId);
    }
    @Override public void startWWPage(Context context, String targetId, int windowType, Intent localIntent) {
        startWWPage(context, targetId, windowType);
    }
    @Override public void setAccountHeadUrl(String accountsId, String headURL) { }
    @Override public void setReceiveAnonym(boolean isAno) { }
    @Override public void sendMessage(Context context, String openfireServerId, int contentType, String content,
            boolean fromLocate, CommonCallBack<String> callback) {
        SENT.add(openfireServerId + ":" + content);
        if (callback != null) {
            callback.onCallBack("fail");
        }
    }
    @Override public int getNoRedPointNum() { return 0; }
    @Override public int getRedPointNum() { return 0; }
    @Override public void preInit(JSONObject configDO) { }
    @Override public void init() { }
    @Override public ArrayList<String> getInitDependency() { return null; }
    @Override public String getLocation() { return "com.alibaba.wireless.wangwang"; }
    @Override public void login() { }
    @Override public void conversationMarkReaded(String userId) { }
    @Override public void WWFragmentscrollToNextUnread() { }
    @Override public void isUserOpenWinPort(CommonCallBack<Integer> callBack) {
        callBack.onCallBack(0);
    }
}
