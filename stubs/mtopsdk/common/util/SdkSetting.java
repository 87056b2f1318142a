/*
 * Stand-in for the mtop client SDK's SdkSetting (outside code, not served).
 */
package mtopsdk.common.util;

public class SdkSetting {

    public enum ENV {
        release, debug
    }

    private static volatile ENV env = ENV.debug;

    public static void setEnv(ENV value) {
        env = value;
    }
}
