package com.ali.user.mobile.utils;

import android.content.Context;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.taobao.infsword.client.IAntiTrojan;

/** Starts the anti-trojan scan for the account being logged in. */
public class SecurityUtil {
    public static void startAntiTrojan(String account, Context context) {
        // A new scanner instance on each call, given the account and the data provider's app key.
        IAntiTrojan.Stub.createInstance().init(context, account, DataProviderFactory.getDataProvider().getAppkey());
    }
}
