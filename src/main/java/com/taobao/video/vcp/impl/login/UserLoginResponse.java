/*
 * Holds the answer to a login call: the user id, ecode and sid match what TBVcpConfig stores, and
 * the check code id and URL match TBLoginCheckCode's fields.
 */
package com.taobao.video.vcp.impl.login;

public class UserLoginResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String userId;
        private String ecode;
        private String sid;
        /**
         * These mirror CheckCodeGetResponse's fields, so the same id and URL can be copied into a
         * TBLoginCheckCode.
         */
        private String checkCodeId;
        private String checkCodeUrl;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEcode() {
            return ecode;
        }

        public void setEcode(String ecode) {
            this.ecode = ecode;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getCheckCodeId() {
            return checkCodeId;
        }

        public void setCheckCodeId(String checkCodeId) {
            this.checkCodeId = checkCodeId;
        }

        public String getCheckCodeUrl() {
            return checkCodeUrl;
        }

        public void setCheckCodeUrl(String checkCodeUrl) {
            this.checkCodeUrl = checkCodeUrl;
        }
    }
}
