/*
 * Stand-in for the member gateway's MtopRegisterH5Request (outside code, not served): asks for the
 * registration page.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRegisterH5Request implements IMTOPDataObject {
    public String API_NAME = "mtop.register.h5Url";
    public String VERSION = "1.0";
    public MemberRequestBase info;
    public WSecurityData riskInfo;
    public Map<String, String> extra;
}
