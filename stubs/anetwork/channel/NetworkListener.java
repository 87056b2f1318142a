// Stands in for the network channel SDK's listener type; the callbacks are in NetworkCallBack.
package anetwork.channel;

public interface NetworkListener {
}
