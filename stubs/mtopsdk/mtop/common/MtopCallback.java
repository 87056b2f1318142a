/*
 * Stand-in for the mtop client SDK's MtopCallback (outside code, not served).
 */
package mtopsdk.mtop.common;

public interface MtopCallback {

    /**
     * Called once, on a client thread, when an async request has its response.
     */
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
