/*
 * Stand-in for the network channel's NetworkConfigCenter (outside code, not served): SPDY and SSL
 * switches; requests go over plain HTTP whatever they say.
 */
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean spdyEnabled = true;
    private static volatile boolean sslEnabled = true;

    public static void setSpdyEnabled(boolean enabled) {
        spdyEnabled = enabled;
    }

    public static void setSSLEnabled(boolean enabled) {
        sslEnabled = enabled;
    }
}
