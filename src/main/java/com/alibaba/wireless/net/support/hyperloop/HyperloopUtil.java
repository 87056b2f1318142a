package com.alibaba.wireless.net.support.hyperloop;

import android.content.Context;

import com.alibaba.wireless.util.NetWorkUtils;

import java.nio.ByteBuffer;

/**
 * The frame's 4-byte header length (big-endian), the network type for reports, and which APIs go
 * over hyperloop.
 */
public class HyperloopUtil {

    /**
     * Four bytes, most significant first: 300 becomes 00 00 01 2C.
     */
    public static byte[] int2bytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * Only the first four bytes are read. Fewer than four throw BufferUnderflowException.
     */
    public static int bytes2int(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static String getConnectType(Context context) {
        return NetWorkUtils.getNetConnType(context);
    }

    /** Null for an API that hyperloop does not serve. */
    public static String getActionNameByApiName(String apiName) {
        return HyperloopConstants.API_ACTIONS.get(apiName);
    }

    public static boolean hasHyperloopActionName(String apiName) {
        return getActionNameByApiName(apiName) != null;
    }
}
