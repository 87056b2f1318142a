/*
 * Stand-in for the mtop client SDK's SDKConfig (outside code, not served): holds the device id
 * once it is known.
 */
package mtopsdk.mtop.global;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private volatile String globalDeviceId;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalDeviceId() {
        return globalDeviceId;
    }

    public void setGlobalDeviceId(String deviceId) {
        globalDeviceId = deviceId;
    }
}
