/*
 * Stand-in for the mtop client SDK's MtopSDK (outside code, not served).
 */
package mtopsdk.mtop.global;

public class MtopSDK {
    private static volatile boolean logSwitch = true;

    public static void setLogSwitch(boolean open) {
        logSwitch = open;
    }
}
