/*
 * Stand-in for the Orange SDK's log switch (outside code, not served).
 */
package com.taobao.orange.util;

public class OLog {
    public static void setUseTlog(boolean useTlog) {
    }
}
