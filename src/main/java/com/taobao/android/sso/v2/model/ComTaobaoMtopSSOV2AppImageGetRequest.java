/*
 * Request body of the app image call: API_NAME and VERSION select the call, and the two app keys
 * are its parameters.
 */
package com.taobao.android.sso.v2.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopSSOV2AppImageGetRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.SSOV2.appImageGet";
    public String VERSION = "1.0";
    public String masterAppKey;
    public String slaveAppKey;
}
