/*
 * Stand-in for the mtop client SDK's SwitchConfig (outside code, not served): SPDY switches; this
 * client speaks plain HTTP whatever they say.
 */
package mtopsdk.mtop.global;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private volatile boolean spdy = true;
    private volatile boolean spdySsl = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public void setGlobalSpdySwitchOpen(boolean open) {
        spdy = open;
    }

    public void setGlobalSpdySslSwitchOpen(boolean open) {
        spdySsl = open;
    }
}
