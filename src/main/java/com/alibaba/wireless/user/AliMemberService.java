/*
 * Declares login operations: state check, login, logout, login UI and listener registration, plus
 * three environment type constants.
 */
package com.alibaba.wireless.user;

import android.content.Context;

public interface AliMemberService {
    int ENV_TYPE_DAILY = 1;
    int ENV_TYPE_PRE = 2;
    int ENV_TYPE_ONLINE = 3;

    boolean isLogin();
    void login(boolean synccookie);

    void logout();

    void addLoginListener(LoginListener listener);

    void removeLoginListener(LoginListener listener);
    void showLoginUI(Context context);
}
