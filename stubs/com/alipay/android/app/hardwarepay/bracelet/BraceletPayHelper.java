/*
 * Stand-in for the payment host's bracelet pay helper (outside code, a device). Pairing needs
 * Bluetooth: 123 when it is missing or off, 0 when it is on.
 */
package com.alipay.android.app.hardwarepay.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BraceletPayHelper {
    private static final BraceletPayHelper INSTANCE = new BraceletPayHelper();

    public static BraceletPayHelper getInstance() {
        return INSTANCE;
    }

    public int initHardwarePay(Context context, int version, String userId) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? 123 : 0;
    }
}
