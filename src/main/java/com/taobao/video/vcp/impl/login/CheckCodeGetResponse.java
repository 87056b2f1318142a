/*
 * Holds the answer to a check code request: its data part carries the new code's id and image URL,
 * filled through setters and read through getters.
 */
package com.taobao.video.vcp.impl.login;

public class CheckCodeGetResponse {
    /**
     * This stays null until setData is called.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String checkCodeId;
        private String checkCodeUrl;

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
