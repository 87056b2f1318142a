/*
 * Keeps the login history and the bound accounts as JSON strings under two fixed keys of the
 * security guard's dynamic data store. The store is looked up anew through the application context
 * on every call. Reading, saving and removing history, and updating bound accounts, are static
 * synchronized, so they share the class lock with LoginHistoryOperater's blocks. The match methods
 * return the first hit in list order, which saveHistory keeps newest first. Risk data is built
 * from AppInfo's ids.
 */
package com.ali.user.mobile.login.data;

import android.view.View;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.MeizuBindAccount;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.ali.user.mobile.rpc.login.model.WUAData;
import com.alibaba.fastjson.JSON;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The member SDK's data in the security guard's store: the login history and the bound accounts;
 * and the device's risk data. The page events of risk data collection are not collected.
 */
public class SecurityGuardManagerWraper {
    private static final String HISTORY = "aliuser_login_history";
    private static final String BIND = "aliuser_bind_accounts";

    public static IDynamicDataStoreComponent store() {
        return SecurityGuardManager.getInstance(DataProviderFactory.getApplicationContext()).getDynamicDataStoreComp();
    }

    public static synchronized LoginHistory getLoginHistory() {
        String s = store().getString(HISTORY);
        // A null result means nothing was ever stored. After deleteAllLoginHistory, this returns
        // an empty history instead.
        return s == null ? null : JSON.parseObject(s, LoginHistory.class);
    }

    public static synchronized void saveLoginHistory(LoginHistory history) {
        store().putString(HISTORY, JSON.toJSONString(history));
    }

    /**
     * This method takes no lock itself; it relies on getLoginHistory's. With no stored history it
     * returns a new empty list.
     */
    public static List<HistoryAccount> getHistoryAccounts() {
        LoginHistory history = getLoginHistory();
        return history == null ? new ArrayList<HistoryAccount>() : history.accountHistory;
    }

    /** The account known by the name typed (login id, mobile, e-mail) or by its auto-login token. */
    public static HistoryAccount matchHistoryAccount(String key) {
        for (HistoryAccount a : getHistoryAccounts()) {
            // A null key matches nothing. Otherwise any one of the four fields is enough: a key
            // equal to an account's e-mail returns that account even when its typed name differs.
            if (key != null && (key.equals(a.userInputName) || key.equals(a.mobile) || key.equals(a.email)
                    || key.equals(a.autologinToken))) {
                return a;
            }
        }
        return null;
    }

    public static HistoryAccount matchByAccountId(String accountId) {
        for (HistoryAccount a : getHistoryAccounts()) {
            if (accountId != null && accountId.equals(a.accountId)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized void removeHistoryAccount(HistoryAccount account) {
        LoginHistory history = getLoginHistory();
        if (history != null) {
            for (int i = 0; i < history.accountHistory.size(); i++) {
                if (history.accountHistory.get(i).userId == account.userId) {
                    history.accountHistory.remove(i);
                    // The current index is clamped into the shrunk list. For example, index 2 of 3
                    // accounts becomes min(2, 1) = 1 after a removal. Removing the only account
                    // gives size - 1 = -1, which max raises to 0.
                    history.index = Math.max(0, Math.min(history.index, history.accountHistory.size() - 1));
                    saveLoginHistory(history);
                    // Only the first match is removed. Without a match, or without any history,
                    // nothing is written.
                    return;
                }
            }
        }
    }

    public static synchronized void putBindAccount(MeizuBindAccount account) {
        String s = store().getString(BIND);
        // The bound accounts are held as a JSON array; an empty store starts a new list.
        List<MeizuBindAccount> list = s == null ? new ArrayList<MeizuBindAccount>() : JSON.parseArray(s, MeizuBindAccount.class);
        for (MeizuBindAccount old : list) {
            // Entries are matched by accountId. An entry with a null accountId never matches, so
            // each such account is appended as a new entry.
            if (old.accountId != null && old.accountId.equals(account.accountId)) {
                // The existing entry is updated in place and keeps its position in the list, and
                // the whole list is written back.
                old.update(account);
                store().putString(BIND, JSON.toJSONString(list));
                return;
            }
        }
        list.add(account);
        store().putString(BIND, JSON.toJSONString(list));
    }

    public static WUAData getWUA() {
        WUAData data = new WUAData();
        // The wua value here is AppInfo's apdid, so buildWSecurityData sends the same value as
        // both wua and apdId.
        data.wua = AppInfo.getInstance().getApdid();
        return data;
    }

    public static WSecurityData buildWSecurityData() {
        WSecurityData data = new WSecurityData();
        data.wua = getWUA().wua;
        data.apdId = AppInfo.getInstance().getApdid();
        data.umidToken = AppInfo.getInstance().getUmid();
        return data;
    }

    public static void initPage(String page) {
    }

    public static void onKeyDown(View view, String page, String name) {
    }

    public static void onKeyPwdDown(View view, String page, String name) {
    }

    public static void onFocusChange(View view, String page, String name) {
    }

    public static void onControlClick(String page, String name) {
    }

    public static void onTouchScreen(View view, String page, String name) {
    }
}
