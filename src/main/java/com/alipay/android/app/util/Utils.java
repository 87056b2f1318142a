package com.alipay.android.app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;

public class Utils {
    /**
     * Pages of the cashier are loaded over http or https only.
     */
    public static boolean isVerifyURL(String url) {
        // Null and empty both fail.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL without a scheme gives null and fails; "HTTPS" passes, as case is ignored.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The result of a trade left without an end code: a network error if one was met, otherwise
     * cancelled by the user.
     */
    public static String getCallResult(int bizId) {
        ResultCodeInstance codes = ResultCodeInstance.getInstance();
        // A network error flag without a code still ends as a cancel.
        if (codes.isNetError() && !TextUtils.isEmpty(codes.getErrorCode())) {
            return ResultStatus.format(codes.getErrorCode(), ResultStatus.NETWORK_ERROR.getMemo(), "");
        }
        return ResultStatus.CANCELED.result("");
    }
}
