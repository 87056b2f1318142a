/*
 * Decides whether opening a plugin requires login. The plugin's own needLogin flag counts only
 * when no session id is stored, so a logged-in user or a null plugin always yields false.
 */
package com.alibaba.wireless.windvane.plugin.util;

import android.text.TextUtils;

import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.windvane.plugin.PluginVO;

public class WingPluginUtil {

    /**
     * 未登录时是不是需要登录
     */
    public static boolean isNeedLogin(PluginVO pPluginVO) {
        boolean isNeedLogin = false;
        LoginStorage loginStorage = LoginStorage.getInstance();
        if (TextUtils.isEmpty(loginStorage.getSid()) && pPluginVO != null) {
            isNeedLogin = pPluginVO.isNeedLogin();
        }

        return isNeedLogin;
    }

}
