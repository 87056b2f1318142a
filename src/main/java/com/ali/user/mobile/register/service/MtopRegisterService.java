/*
 * The registration calls. countryCodeRes starts a registration, and its answer carries the
 * register token. The mobile check, SMS check, image check code request and final register each
 * take that token. E-mail verification takes a token of its own, and getRegisterH5Url returns a
 * web registration page, with or without a registration source.
 */
package com.ali.user.mobile.register.service;

import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;

/** The registration steps: start (its token), mobile, SMS code, password; and the H5 ways. */
public interface MtopRegisterService {
    /**
     * The register screen reads returnValue.token from this answer and keeps it for the later
     * steps.
     */
    MtopRegisterInitcontextResponseData countryCodeRes();

    /**
     * The number is checked together with its area code and, when given, an image check code.
     */
    MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String registerToken, String mobile,
            String areaCode, String imageCheckCode);

    MtopRegisterCheckSMSResponseData verifySMSandMobileStatus(String registerToken, String smsCode);

    MtopRegisterResponseData register(String registerToken, String password);

    MtopRegisterValidateEmailResponseData verifyEmailAndVerification(String token);

    MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String registerToken);

    MtopRegisterH5ResponseData getRegisterH5Url();

    /**
     * Same as the no-argument form, with the registration source passed along.
     */
    MtopRegisterH5ResponseData getRegisterH5Url(String regFrom);
}
