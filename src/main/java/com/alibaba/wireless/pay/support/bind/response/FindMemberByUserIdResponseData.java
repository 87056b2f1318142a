/*
 * Bean filled from the answer's data; callers ask hasBindAlipayAccount rather than testing the
 * field themselves.
 */
package com.alibaba.wireless.pay.support.bind.response;

import android.text.TextUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The member's bound payment account; empty when none is bound.
 */
public class FindMemberByUserIdResponseData implements IMTOPDataObject {
    private String alipayAccount;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing field and an empty string both
     * mean no account is bound.
     */
    public boolean hasBindAlipayAccount() {
        return !TextUtils.isEmpty(alipayAccount);
    }
}
