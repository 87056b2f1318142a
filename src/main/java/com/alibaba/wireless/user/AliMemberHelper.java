package com.alibaba.wireless.user;

import com.alibaba.wireless.core.ServiceManager;

/**
 * Gives static access to the member service; callers must allow for null.
 */
public class AliMemberHelper {

    /**
     * The member (login) service from ServiceManager; null when none is registered.
     */
    public static AliMemberService getService() {
        return ServiceManager.get(AliMemberService.class);
    }
}
