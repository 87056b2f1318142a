// Stands in for the network channel SDK's client: plain HttpURLConnection GETs (which reach the
// local server through the http.proxyHost/http.proxyPort settings).
package anetwork.channel.degrade;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;

public class DegradableNetwork {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public DegradableNetwork(Context context) {
    }

    public Response syncSend(Request request, Object context) {
        return send(request, null, context);
    }

    public Future<Response> asyncSend(final Request request, final Object context, Handler handler,
                                      final NetworkListener listener) {
        return POOL.submit(new Callable<Response>() {
            @Override
            public Response call() {
                return send(request, listener, context);
            }
        });
    }

    private static Response send(Request request, NetworkListener listener, Object context) {
        int code = -1;
        String desc;
        byte[] body = new byte[0];
        Throwable error = null;
        try {
            HttpURLConnection c = (HttpURLConnection) request.getURL().openConnection();
            c.setInstanceFollowRedirects(request.getFollowRedirects());
            code = c.getResponseCode();
            desc = c.getResponseMessage();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                if (listener instanceof NetworkCallBack.ProgressListener) {
                    final byte[] chunk = java.util.Arrays.copyOf(buf, n);
                    ((NetworkCallBack.ProgressListener) listener).onDataReceived(new NetworkEvent.ProgressEvent() {
                        @Override
                        public byte[] getBytedata() {
                            return chunk;
                        }
                    }, context);
                }
            }
            if (in != null) {
                in.close();
            }
            body = out.toByteArray();
        } catch (Exception e) {
            error = e;
            desc = String.valueOf(e);
        }
        final int fCode = code;
        final String fDesc = desc;
        final byte[] fBody = body;
        final Throwable fError = error;
        if (listener instanceof NetworkCallBack.FinishListener) {
            ((NetworkCallBack.FinishListener) listener).onFinished(new NetworkEvent.FinishEvent() {
                @Override
                public int getHttpCode() {
                    return fCode;
                }

                @Override
                public String getDesc() {
                    return fDesc;
                }
            }, context);
        }
        return new Response() {
            @Override
            public int getStatusCode() {
                return fCode;
            }

            @Override
            public byte[] getBytedata() {
                return fBody;
            }

            @Override
            public Throwable getError() {
                return fError;
            }
        };
    }
}
