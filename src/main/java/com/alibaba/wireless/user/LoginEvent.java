package com.alibaba.wireless.user;

/** Posted on the EventBus when a login ends or the user is logged out. */
public class LoginEvent {
    private final LoginStatus loginStatus;

    public LoginEvent(LoginStatus loginStatus) {
        // The status is fixed at construction; it is final and has no setter.
        this.loginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }
}
