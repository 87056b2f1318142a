// Stands in for the network channel SDK's callbacks: body bytes as they arrive, then the finish.
package anetwork.channel;

public interface NetworkCallBack {
    interface ProgressListener extends NetworkListener {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }
}
