/*
 * Writes the login history kept in the security guard store. saveHistory moves the account to the
 * front and marks it current, stores its token salt, and then saves the history. Clearing stores
 * an empty history.
 */
package com.ali.user.mobile.db;

import com.ali.user.mobile.login.data.AlibabaSecurityTokenService;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;

/** Writes the login history: the account that just logged in becomes the current one. */
public class LoginHistoryOperater {
    private static final LoginHistoryOperater INSTANCE = new LoginHistoryOperater();

    public static LoginHistoryOperater getInstance() {
        return INSTANCE;
    }

    /** Replaces the account's earlier entry (same user id); salt is its device token's. */
    public void saveHistory(HistoryAccount account, String salt) {
        // SecurityGuardManagerWraper's static synchronized methods lock on this same class
        // monitor. The block therefore keeps their read, the change and the write as one step.
        synchronized (SecurityGuardManagerWraper.class) {
            LoginHistory history = SecurityGuardManagerWraper.getLoginHistory();
            if (history == null) {
                history = new LoginHistory();
            }
            for (int i = 0; i < history.accountHistory.size(); i++) {
                if (history.accountHistory.get(i).userId == account.userId) {
                    history.accountHistory.remove(i);
                    // Only the first entry with that user id is removed.
                    break;
                }
            }
            history.accountHistory.add(0, account);
            history.index = 0;
            AlibabaSecurityTokenService.saveToken(account.tokenKey, salt);
            SecurityGuardManagerWraper.saveLoginHistory(history);
        }
    }

    public void deleteAllLoginHistory() {
        synchronized (SecurityGuardManagerWraper.class) {
            // An empty history is stored rather than none, so getLoginHistory afterwards returns
            // an empty object, not null.
            SecurityGuardManagerWraper.saveLoginHistory(new LoginHistory());
        }
    }
}
