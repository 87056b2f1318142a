/*
 * Stand-in for the old statistics SDK's control types (outside code, not served).
 */
package com.taobao.statistic;

public enum CT {
    Button, List
}
