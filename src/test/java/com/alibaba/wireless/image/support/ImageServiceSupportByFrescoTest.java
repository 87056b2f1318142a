/*
 * Checks the image service against the local test server under Robolectric. The tests bind a URL
 * into an image view until its controller holds a fetched bitmap, bind with a callback that
 * reports the loaded bitmap, have the streaming network fetcher pass on a full response body, and
 * download bytes synchronously. Each test starts a fresh LocalServer and app in setUp, and
 * tearDown stops the server. Image loads finish off the calling path, so the tests poll, either by
 * idling the main looper in a loop or through TestEnv.waitFor.
 */
package com.alibaba.wireless.image.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.controller.AlibabaDraweeController;
import com.alibaba.wireless.image.fresco.networkfetch.MtopNetworkFetcher;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.SettableProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageServiceSupportByFrescoTest {
    /**
     * Every test fetches this URL; the streaming test compares what it gets with a direct download
     * of the same URL.
     */
    private static final String URL = "http://img.market.example/plugin/data.png";
    private LocalServer server;
    private ImageService imageService;

    @Before
    public void setUp() throws Exception {
        // The server is started per test and stopped in tearDown, so no test sees another's server
        // state.
        server = new LocalServer().start();
        TestEnv.startApp();
        imageService = ServiceManager.get(ImageService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindsServerImageIntoView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlibabaImageView view = new AlibabaImageView(activity);
        // The 120 by 120 layout matches the size later passed to bindImage.
        activity.setContentView(view, new FrameLayout.LayoutParams(120, 120));
        imageService.bindImage(view, URL, 120, 120);
        // bindImage is expected to install an AlibabaDraweeController; if it installs anything
        // else, the cast fails the test.
        AlibabaDraweeController controller = (AlibabaDraweeController) view.getController();
        assertEquals(URL, controller.getUrl());
        Bitmap bitmap = null;
        // Polls at most 100 times at 50 ms, about five seconds in all. Each round idles the main
        // looper, so callbacks posted there run before the bitmap is read.
        for (int i = 0; i < 100 && bitmap == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            bitmap = controller.getFetchBitmap();
        }
        assertNotNull("image never arrived", bitmap);
        // Once the image is set, the view's tag is expected to hold the bound URL.
        assertEquals(URL, view.getTag());
    }

    @Test
    public void toldWhenABoundImageHasLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlibabaImageView view = new AlibabaImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(120, 120));
        // The callback may run on another thread than the waiting test, so the bitmap goes through
        // an AtomicReference.
        AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
        imageService.bindImage(view, URL, 120, 120, loaded::set);
        TestEnv.waitFor(() -> loaded.get() != null);
        assertEquals(URL, ((AlibabaDraweeController) view.getController()).getUrl());
    }

    /** The streaming fetcher hands the pipeline the whole body, the bytes still in the pipe included. */
    @Test
    public void streamingFetcherHandsOnTheWholeBody() throws Exception {
        ImageRequest request = ImageRequest.fromUri(URL);
        // A fetch state around a producer context built only for this call, at full-fetch level
        // and high priority.
        FetchState state = new FetchState(null, new SettableProducerContext(request, "1", null, null,
                ImageRequest.RequestLevel.FULL_FETCH, false, false, Priority.HIGH));
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final AtomicReference<Throwable> failed = new AtomicReference<Throwable>();
        // The assertions follow the call with no wait, so the test relies on fetch calling back
        // before it returns.
        new MtopNetworkFetcher(RuntimeEnvironment.getApplication()).fetch(state, new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream in, int length) throws IOException {
                byte[] buf = new byte[256];
                // Reads until read returns -1, so bytes still buffered after the first read are
                // counted too.
                for (int n; (n = in.read(buf)) >= 0; ) {
                    body.write(buf, 0, n);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                failed.set(t);
            }

            @Override
            public void onCancellation() {
            }
        });
        assertNull(failed.get());
        // The reference is a second, synchronous download of the same URL, and the two must match
        // byte for byte.
        assertArrayEquals(imageService.syncDownloadImageData(URL), body.toByteArray());
    }

    @Test
    public void downloadsBytesAndFailsOnMissingFile() {
        byte[] png = imageService.syncDownloadImageData(URL);
        assertNotNull(png);
        // 0x89 is the first byte of the PNG signature.
        assertEquals((byte) 0x89, png[0]);
        // A path the server doesn't have yields null rather than an exception.
        assertNull(imageService.syncDownloadImageData("http://img.market.example/plugin/none.png"));
    }
}
