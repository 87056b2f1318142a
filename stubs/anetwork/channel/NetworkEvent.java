// Stands in for the network channel SDK's events.
package anetwork.channel;

public interface NetworkEvent {
    interface ProgressEvent {
        byte[] getBytedata();
    }

    interface FinishEvent {
        int getHttpCode();

        String getDesc();
    }
}
