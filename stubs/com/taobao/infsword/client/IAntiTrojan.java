/*
 * Stand-in for the anti-trojan scanner (outside code, not served): a scanner that finds nothing.
 */
package com.taobao.infsword.client;

import android.content.Context;

public interface IAntiTrojan {
    void init(Context context, String account, String appKey);

    class Stub {
        public static IAntiTrojan createInstance() {
            return new IAntiTrojan() {
                @Override
                public void init(Context context, String account, String appKey) {
                }
            };
        }
    }
}
