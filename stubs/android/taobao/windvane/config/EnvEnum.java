/*
 * Stand-in for WindVane's EnvEnum (outside code, not served): the server environments.
 */
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
