/*
 * Told whether an account bind succeeded; each outcome carries a Bundle.
 */
package com.ali.user.mobile.account.bind;

import android.os.Bundle;

public interface OnBindCaller {
    void onBindSuccess(Bundle bundle);

    void onBindError(Bundle bundle);
}
