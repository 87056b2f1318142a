/*
 * Stand-in for the security guard SDK's initializer (outside code, not served).
 */
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    int initialize(Context context);
}
