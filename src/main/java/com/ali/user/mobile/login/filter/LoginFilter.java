package com.ali.user.mobile.login.filter;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * Returning false lets the answer be treated as a successful login.
 */
public interface LoginFilter {
    /** True when the login did not succeed (the answer was handled as a failure). */
    boolean filter(MtopMloginServiceLoginResponseData loginRes);
}
