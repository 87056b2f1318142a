/*
 * Stand-in for the behaviour monitor's BehaviourIdEnum (outside code, not served).
 */
package com.alipay.android.monitor.log;

public enum BehaviourIdEnum {
    CLICKED
}
