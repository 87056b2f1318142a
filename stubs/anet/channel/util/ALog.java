/*
 * Stand-in for the logger of the ACCS channel's network layer (outside code, not served): the
 * stand-in channel writes no log of its own, so its switches have nothing to turn off.
 */
package anet.channel.util;

public class ALog {
    public static void setUseTlog(boolean useTlog) {
    }

    public static void setPrintLog(boolean printLog) {
    }
}
