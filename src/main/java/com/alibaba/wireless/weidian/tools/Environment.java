/*
 * Three fixed API environments, shared as interface constants, each giving a plain base URL, a
 * secure base URL and a display name.
 */
package com.alibaba.wireless.weidian.tools;

public interface Environment {

    String getApiBaseUrl();

    String getApiSecureBaseUrl();

    String getName();

    Environment TEST = new Environment.Test();
    Environment PRE = new Environment.Pre();
    Environment ONLINE = new Environment.Online();

    /**
     * Test, Pre and Online differ only by host. In each, the secure URL is the plain one with
     * https in place of http, and both end in '?' so query parameters can be appended directly.
     */
    class Test implements Environment {

        @Override
        public String getApiBaseUrl() {
            return "http://api.waptest.taobao.com/rest/api3.do?";
        }

        @Override
        public String getApiSecureBaseUrl() {
            return "https://api.waptest.taobao.com/rest/api3.do?";
        }

        @Override
        public String getName() {
            return "日常";
        }

    }

    class Pre implements Environment {

        @Override
        public String getApiBaseUrl() {
            return "http://api.wapa.taobao.com/rest/api3.do?";
        }

        @Override
        public String getApiSecureBaseUrl() {
            return "https://api.wapa.taobao.com/rest/api3.do?";
        }

        @Override
        public String getName() {
            return "预发";
        }


    }

    class Online implements Environment {

        @Override
        public String getApiBaseUrl() {
            return "http://api.m.taobao.com/rest/api3.do?";
        }

        @Override
        public String getApiSecureBaseUrl() {
            return "https://api.m.taobao.com/rest/api3.do?";
        }

        @Override
        public String getName() {
            return "线上";
        }

    }


}
