/*
 * A fetcher variant that runs the same request synchronously on a worker pool. fetch submits a
 * task that calls DegradableNetwork.syncSend; on HTTP 200 it passes the whole body as an in-memory
 * stream with its known length. On any other status it reports the response error, or a generic
 * exception if there is none. The pool is either the one passed in or a fixed pool of three
 * threads, shared by all fetches of this instance. A cancellation request from the producer
 * context tries to cancel the submitted task.
 */
package com.alibaba.wireless.image.fresco.networkfetch;

import android.content.Context;
import android.net.Uri;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MtopSyncNetworkFetcher extends MtopNetworkFetcher {

	/**
	 * Size of the pool created when no executor is supplied.
	 */
	private static final int NUM_THREADS = 3;
    
    private ExecutorService executorService;

    public MtopSyncNetworkFetcher(Context context){
    	this(context, null);
    }

    public MtopSyncNetworkFetcher(Context context, ExecutorService executorService) {
    	super(context);
        // A null executor makes this instance create its own fixed pool.
        this.executorService = executorService == null ? Executors.newFixedThreadPool(NUM_THREADS) : executorService;
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        try {
            Uri uri = fetchState.getUri();
    		final Request r = new RequestImpl(new URL(convertUrl(uri.toString())));
	        r.setFollowRedirects(true);
	        // The send runs on a pool thread, so fetch returns right after submitting.
	        final Future<Response> future = executorService.submit(new Callable<Response>() {
	            @Override
	            public Response call() {
	                	Response response = null;
	                	try{
	                		try{
	                			long startTime = System.currentTimeMillis();
	                			DegradableNetwork degradableNetwork = new DegradableNetwork(getContext());
								// syncSend blocks this pool thread until the whole response is
								// available.
								response = degradableNetwork.syncSend(r, null);
								if(response.getStatusCode() == HttpURLConnection.HTTP_OK){
									// Unlike the parent's -1, the length is known here: a
									// 2048-byte body gives a 2048-byte stream and a length of
									// 2048.
									callback.onResponse(new ByteArrayInputStream(response.getBytedata()), response.getBytedata().length);
									AppMonitor.Alarm.commitFail("Fresco", "MtopSyncNetworkFetcher", "12", "request url" +uri.toString() + "cast time:" + (System.currentTimeMillis() - startTime));
								}else{
									Throwable throwable;
									// A failed response that carries no error of its own gets a
									// generic exception, so onFailure always receives a non-null
									// throwable.
									if(response.getError() == null){
										throwable = new Exception("mtop network fetch fail!");
									}else{
										throwable = response.getError();
									}
									callback.onFailure(throwable);
								}
	                		}catch(Exception ex){
	                			// If syncSend throws, or returns null so that the status check
	                			// throws, the failure is reported here.
	                			callback.onFailure(ex);
	                		}
	                	}catch(Throwable t){
	                		// anything thrown by the callbacks is ignored so the task still yields the response
	                	}
	                	// Becomes the Future's result; it is null if the send threw.
	                	return response;
	                }
	            });
	        fetchState.getContext().addCallbacks(
	                new BaseProducerContextCallbacks() {
	                    @Override
	                    public void onCancellationRequested() {
	                        // cancel(false) returns true only if the task has not yet completed,
	                        // and it does not interrupt a send already in progress.
	                        if (future.cancel(false)) {
	                            callback.onCancellation();
	                        }
	                    }
	                });
        } catch (Exception e) {
            // Covers failures before or during submission, such as a malformed URL or a rejected
            // task; no cancellation callback is registered in that case.
            callback.onFailure(e);
        }
    }

}
