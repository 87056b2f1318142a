package com.ali.user.biz.easylogin.mtop;

import com.ali.user.biz.api.LoginDataModel;

/** The session a login by token (auto-login, mock login) gives. */
public class ComTaobaoMtopLoginMockLoginResponseData {
    /**
     * The logged-in session that the token login gave.
     */
    public LoginDataModel model;
}
