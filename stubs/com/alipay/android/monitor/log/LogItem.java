/*
 * Stand-in for the behaviour monitor's LogItem (outside code, not served): one user action.
 */
package com.alipay.android.monitor.log;

public class LogItem {
    public BehaviourIdEnum behaviourIdEnum;
    public String viewID;
    public String seed;
}
