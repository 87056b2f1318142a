/*
 * Fetches image bytes for the Fresco pipeline through the anetwork channel. fetch builds a request
 * from the fetch-state URI after passing it through convertUrl, sends it asynchronously with
 * DegradableNetwork, and links the response to Fresco through a pipe. NetworkResponseListener
 * writes each received chunk into the pipe's output end and closes that end on finish, while the
 * input end goes to callback.onResponse. A callback registered on the producer context tries to
 * cancel the pending send. Setup errors, non-200 status and pipe write errors are reported through
 * callback.onFailure.
 */
package com.alibaba.wireless.image.fresco.networkfetch;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.util.concurrent.Future;

public class MtopNetworkFetcher extends BaseNetworkFetcher<FetchState> {

	private final Context context;
	
    public MtopNetworkFetcher(Context context) {
        // The application context is stored, so the fetcher never holds on to a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
    }
    
    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
    	return new FetchState(consumer, producerContext);
    }
    
    /**
     * Lets subclasses rewrite the request URL; here it is returned unchanged.
     */
    protected String convertUrl(String url) {
    	return url;
    }
    
    public Context getContext(){
        return context;
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
    	// Remains null if anything fails before asyncSend, which the cancellation handler checks
    	// for.
    	Future<Response> future = null;
        try {
            Uri uri = fetchState.getUri();
            Request r = new RequestImpl(new URL(convertUrl(uri.toString())));
            r.setFollowRedirects(true);
            // Creating the listener also creates the connected pipe, which can throw IOException;
            // that is caught below.
            NetworkResponseListener responser = new NetworkResponseListener(callback);
            future = new DegradableNetwork(context).
                    			asyncSend(r, null, null, responser);
            // Hands over the read end of the pipe with length -1, meaning unknown size. Bytes
            // arrive as onDataReceived writes them; the read end is closed once they are read.
            callback.onResponse(responser.in, -1);
            responser.in.close();
        } catch (Exception e) {
            // The cancellation callback below is still registered after a failure, with a null
            // future if sending never started.
            callback.onFailure(e);
        }
        // Copied into a final local so the anonymous callback can capture it.
        final Future<Response> future0 = future;
        fetchState.getContext().addCallbacks(
                new BaseProducerContextCallbacks() {
                    @Override
                    public void onCancellationRequested() {
                        // cancel(false) does not interrupt the send; onCancellation is reported
                        // only when the cancel succeeds.
                        if (future0 != null && future0.cancel(false)) {
                            callback.onCancellation();
                        }
                    }
                });
    }

    final static class NetworkResponseListener implements NetworkCallBack.ProgressListener, NetworkCallBack.FinishListener{
    	
    	private final NetworkFetcher.Callback callback;
    	/**
    	 * The two ends are connected in the constructor; fetch reads from in while the network
    	 * callbacks write to out.
    	 */
    	private PipedInputStream in;
    	private PipedOutputStream out;
    	private static final String TAG = "NetworkResponseListener";
    	
    	public NetworkResponseListener(NetworkFetcher.Callback callback) throws IOException{
    		this.callback = callback;
    		out = new PipedOutputStream();
    		in = new PipedInputStream(out);
    	}
    	
		@Override
		public void onFinished(NetworkEvent.FinishEvent event, Object context) {
			try {
				// Any status other than 200, including other 2xx codes, is reported as a failure
				// with the event description.
				if(event.getHttpCode() != 200){
					callback.onFailure(new Exception(event.getDesc()));
				}
				// The write end is closed on every finish, whether it succeeded or not: the reader
				// still gets the bytes in the pipe, then the end of the stream.
				out.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				callback.onFailure(e);
			}
		}

		@Override
		public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
			try {
				// Each chunk is appended to the pipe; the write blocks while the pipe buffer is
				// full until the reader drains it.
				out.write(event.getBytedata());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				callback.onFailure(e);
			}
		}
    	
    }
}
