package com.alibaba.wireless.net;

import java.io.Serializable;

/**
 * Outcome of a request: the HTTP status, the API's return code and message, the raw body and the
 * body parsed into the request's output class.
 */
public class NetResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public as well as settable. Java serialization of a result also needs data to be
     * Serializable.
     */
    public Object data;
    private byte[] bytedata;
    private int responseCode;
    private String errCode;
    private String errDescription;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }

    /**
     * The server answered: a fresh response (200) or a cached one confirmed unchanged (304).
     */
    public boolean isSuccess() {
        // Any other code counts as failure, including other 2xx codes such as 204.
        return responseCode == 200 || responseCode == 304;
    }

    /**
     * Separate from isSuccess: a 200 can carry a failing code. The comparison is exact and
     * case-sensitive.
     */
    public boolean isApiSuccess() {
        return "SUCCESS".equals(errCode);
    }

    /**
     * Either code means the session is no longer valid.
     */
    public boolean isSessionInvalid() {
        return "ERR_SID_INVALID".equals(errCode) || "FAIL_SYS_SESSION_EXPIRED".equals(errCode);
    }
}
