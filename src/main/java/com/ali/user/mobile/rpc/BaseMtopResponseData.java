package com.ali.user.mobile.rpc;

import java.io.Serializable;

/**
 * The data of a member gateway answer: what the client should do next (actionType: SUCCESS, H5,
 * TOAST, ALERT, CHECKCODE, ...), the business code and message, and the result.
 */
public class BaseMtopResponseData<T> implements Serializable {
    public String actionType;
    public int code;
    public String codeGroup;
    public String message;
    public String msgCode;
    /**
     * T fixes the result type per API. It may be null, as the register screen checks.
     */
    public T returnValue;
}
