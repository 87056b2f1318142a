/*
 * Base activity that routes clicks on action-menu items and provides shared navigation to the chat
 * and store-search pages. OnMenuItemClick tries three paths in a fixed order: an item flagged
 * isProfileDeal goes to the subclass's onMenuClicked, otherwise a non-empty url is forwarded,
 * otherwise a non-empty trigger event is posted as a JS notification to the subclass's web view.
 * showActionMenu lazily builds one MenuView and registers this activity as its click handler, so
 * menu clicks return to OnMenuItemClick. Subclasses supply the web view and the profile-item
 * handling.
 */
package com.alibaba.wireless.windvane.winport;

import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.wireless.net.ILoginInfo;
import com.alibaba.wireless.util.LoginUtil;
import com.alibaba.wireless.windvane.winport.event.EventCenter;
import com.alibaba.wireless.windvane.winport.extra.ForwardHelper;
import com.alibaba.wireless.windvane.winport.model.MenuModle;
import com.alibaba.wireless.windvane.winport.widget.MenuView;

import java.util.List;

public abstract class WNBaseActivity extends FragmentActivity implements MenuView.IonMenuItemClick {

    /**
     * 菜单弹出框
     */
    protected MenuView               mWNMenuView;

    @Override
    public void OnMenuItemClick(MenuModle item) {
        // An item with both a url and a trigger event only forwards the url; the event is used
        // only when the url is empty.
        if (item != null) {
            if (item.isProfileDeal()) {
                onMenuClicked(item);

            } else if (!TextUtils.isEmpty(item.getUrl())) {
                ForwardHelper.forwardWithUrl(this, item.getUrl());

            } else if (!TextUtils.isEmpty(item.getTriggerevent())) {
                // When getWvWebview returns null the trigger event is dropped silently.
                IWVWebView wvWeb = getWvWebview();
                if (wvWeb != null) {
                    EventCenter.postNotificationToJS(wvWeb, item.getTriggerevent(), null);
                }
            }
        }
    }

    protected abstract IWVWebView getWvWebview();

    /**
     * menu click
     */
    protected abstract void onMenuClicked(MenuModle item);

    /**
     * 显示右上方menu
     */
    protected void showActionMenu(View parent, int contentWidth, int contentHeight, List<MenuModle> list) {
        // Created once and reused, so the click listener is registered only once.
        if (mWNMenuView == null) {
            mWNMenuView = new MenuView(this);
            mWNMenuView.setMenuItemClick(this);
        }

        // With a null parent the menu is still created but not shown.
        if (parent != null) {
            mWNMenuView.showMenuView(this, parent, list, contentWidth, contentHeight);

        }
    }

    /**
     * forward to wangwang
     */
    protected void forward2Wangwang(String loginId) {
        ILoginInfo loginInfo = LoginUtil.getLoginInfo();
        // Nothing happens without login info or with an empty loginId.
        if (loginInfo != null && !TextUtils.isEmpty(loginId)) {
            String selfLoginId = loginInfo.getUserId();
            // Chatting with the logged-in user's own id shows a toast instead of navigating.
            if (!TextUtils.isEmpty(selfLoginId) && TextUtils.equals(loginId, selfLoginId)) {
                Toast.makeText(this, "您不能与自己聊天", Toast.LENGTH_SHORT).show();
            } else {
                String targetUrl = "http://wangwang.m.market.example/index.htm?" + "siteid=cnalichn&clientid=" + loginId;
                ForwardHelper.forwardWithUrlToWW(this, targetUrl, "SHOP");
            }
        }
    }

    /**
     * forward to winport search page
     */
    protected void forward2Search(String memberId) {
        // memberId is appended unencoded; a null memberId becomes the text "null" in the query.
        String searchUrl = "http://winport.m.market.example/page/offersearch.html?" + "memberId=" + memberId;
        ForwardHelper.forwardWithUrl(this, searchUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
