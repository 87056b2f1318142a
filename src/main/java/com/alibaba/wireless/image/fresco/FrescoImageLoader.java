package com.alibaba.wireless.image.fresco;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.util.FileUtil;
import com.alibaba.wireless.util.Handler_;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class FrescoImageLoader {

    /**
     * Read once when the class loads, so a device with 8 cores gets a pool of 8 threads.
     */
    public static final int DEFAULT_MAX_NUM_THREADS = Runtime.getRuntime().availableProcessors();

    private static final int NUM_LIGHTWEIGHT_BACKGROUND_THREADS = DEFAULT_MAX_NUM_THREADS;

    private final ImagePipelineConfig mConfig;

    /**
     * Runs every download subscriber callback and every file read made by this instance, at
     * Process.THREAD_PRIORITY_BACKGROUND.
     */
    private final Executor mLightWeightBackgroundExecutor;

    public FrescoImageLoader(ImagePipelineConfig config) {
        mConfig = config;
        final ThreadFactory backgroundPriorityThreadFactory = new PriorityThreadFactory(
                Process.THREAD_PRIORITY_BACKGROUND);
        mLightWeightBackgroundExecutor = Executors.newFixedThreadPool(NUM_LIGHTWEIGHT_BACKGROUND_THREADS,
                backgroundPriorityThreadFactory);
    }

    /**
     * Returns the full encoded bytes, or null when the url is empty, the fetch fails, the source
     * finishes with no bytes, or nothing arrives within three seconds. Because it blocks, calling
     * it on the UI thread stalls that thread for up to three seconds.
     */
    public byte[] syncDownloadImageData(String url) {
        byte[] data = null;
        if (!TextUtils.isEmpty(url)) {
            final BlockRequest blockRequest = new BlockRequest();
            final ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
            DataSource<CloseableReference<PooledByteBuffer>> dataSource = AlibabaFresco.getImagePipeline()
                    .fetchEncodedImage(request, null);
            DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber = new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // A source can deliver intermediate results before it finishes, so only a
                    // finished source with no usable bytes is turned into the no-data signal.
                    boolean isFinished = dataSource.isFinished();
                    CloseableReference<PooledByteBuffer> closeableReference = dataSource.getResult();
                    try {
                        // Copies only from a live, open, non-empty buffer; otherwise it either
                        // waits for a later result or signals no data.
                        if (closeableReference != null && closeableReference.get() != null && !closeableReference.get().isClosed()
                                && closeableReference.get().size() > 0) {
                            int size = closeableReference.get().size();
                            byte[] bytes = new byte[size];
                            // The bytes are copied out because the pooled buffer goes back to its
                            // pool once the reference is closed in the finally block.
                            closeableReference.get().read(0, bytes, 0, size);
                            blockRequest.setData(bytes);
                        } else if (isFinished) {
                            // An empty array wakes the waiting caller at once instead of after the
                            // timeout, and getData turns it into null.
                            blockRequest.setData(new byte[0]);
                        }
                    } finally {
                        // getResult hands out a clone of the reference that the caller must close;
                        // closeSafely also accepts null.
                        CloseableReference.closeSafely(closeableReference);
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // Failure also wakes the waiting caller with the empty-array signal, so it
                    // returns null without waiting for the timeout.
                    blockRequest.setData(new byte[0]);
                }

                @Override
                public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                }
            };
            // Callbacks run on the background pool, which leaves the calling thread free to block
            // in getData on the next line.
            dataSource.subscribe(dataSubscriber, mLightWeightBackgroundExecutor);
            // A result that arrives after the three seconds is still offered to the queue, but
            // nothing reads it any more.
            data = blockRequest.getData();
        }

        return data;
    }

    /**
     * The listener receives (bytes, true) on success and (empty array, false) on failure, always
     * on a pool thread. A null or empty url calls nothing at all, so the listener is never told.
     */
    public void asynDownloadImageData(String url, final ImageDataListener listener) {
        if (url != null && url.startsWith("file://")) {
            // The pipeline fetches encoded data from the network only; a local file (such as a
            // drawn share picture) is read as it is.
            final File file = new File(Uri.parse(url).getPath());
            mLightWeightBackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes;
                    try {
                        // A missing or unreadable file throws an IOException such as
                        // FileNotFoundException, which becomes an empty result.
                        bytes = FileUtil.read(new FileInputStream(file));
                    } catch (IOException e) {
                        bytes = new byte[0];
                    }
                    if (listener != null) {
                        // The success flag depends only on length, so an empty file is reported as
                        // a failure.
                        listener.onResponse(bytes, bytes.length > 0);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(url)) {
            final ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
            DataSource<CloseableReference<PooledByteBuffer>> dataSource = AlibabaFresco.getImagePipeline()
                    .fetchEncodedImage(request, null);
            DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber = new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    boolean isFinished = dataSource.isFinished();
                    CloseableReference<PooledByteBuffer> closeableReference = dataSource.getResult();
                    try {
                        if (closeableReference != null && closeableReference.get() != null && !closeableReference.get().isClosed()
                                && closeableReference.get().size() > 0) {
                            int size = closeableReference.get().size();
                            byte[] bytes = new byte[size];
                            closeableReference.get().read(0, bytes, 0, size);
                            if (listener != null) {
                                listener.onResponse(bytes, true);
                            }
                        } else if (isFinished) {
                            if (listener != null) {
                                listener.onResponse(new byte[0], false);
                            }
                        }
                    } finally {
                        CloseableReference.closeSafely(closeableReference);
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    if (listener != null) {
                        listener.onResponse(new byte[0], false);
                    }
                }

                @Override
                public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                }
            };
            dataSource.subscribe(dataSubscriber, mLightWeightBackgroundExecutor);
        }
    }

    /**
     * The view is skipped when it has no layout params. An empty url clears the image. Only a view
     * with positive explicit width and height loads anything: MATCH_PARENT (-1) and WRAP_CONTENT
     * (-2) fail the check, so such a view keeps its current image.
     */
    public void setImageUrl(final String url, final ImageView view) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {

                if (view != null && view.getLayoutParams() != null) {
                    if (TextUtils.isEmpty(url)) {
                        view.setImageBitmap(null);
                    } else {
                        if (view.getLayoutParams().width > 0 &&
                                view.getLayoutParams().height > 0) {
                            final Uri uri = Uri.parse(url);
                            ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                                    .setBackgroundColor(Color.GREEN)
                                    .build();
                            // Auto-rotation, local thumbnail previews and a full network fetch are
                            // allowed, and progressive rendering is off, so intermediate
                            // progressive scans are not decoded.
                            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                    .setImageDecodeOptions(decodeOptions)
                                    .setAutoRotateEnabled(true)
                                    .setLocalThumbnailPreviewsEnabled(true)
                                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                                    .setProgressiveRenderingEnabled(false)
                                    .build();

                            ImagePipeline imagePipeline = Fresco.getImagePipeline();

                            // A fresh Object serves as the caller context on each call.
                            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, new Object());
                            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                                @Override
                                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();

                                    if (imageReference != null) {
                                        try {
                                            // Throws IllegalStateException if the reference is
                                            // already closed; the finally block still releases it.
                                            Preconditions.checkState(CloseableReference.isValid(imageReference));
                                            CloseableImage closeableImage = imageReference.get();
                                            // Images that are not static bitmaps, such as animated
                                            // ones, are only logged, and the view keeps its
                                            // previous image.
                                            if (closeableImage instanceof CloseableStaticBitmap) {
                                                CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
                                                // The view keeps its own copy, since the pooled
                                                // bitmap is released when the reference closes.
                                                Bitmap underlyingBitmap = closeableStaticBitmap.getUnderlyingBitmap();
                                                // ARGB_8888 is used when the bitmap reports no
                                                // config, because copy needs a concrete one.
                                                view.setImageBitmap(underlyingBitmap.copy(underlyingBitmap.getConfig() != null
                                                        ? underlyingBitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
                                            } else {
                                                Log.e("imageservice", "Unrecognized image class:" + closeableImage);
                                            }
                                        } finally {
                                            CloseableReference.closeSafely(imageReference);
                                        }
                                    }
                                }

                                // A failed fetch leaves the view unchanged.
                                @Override
                                public void onFailureImpl(DataSource dataSource) {
                                }
                            };


                            // UiThreadImmediateExecutorService runs the callback at once when
                            // already on the UI thread and otherwise posts it there, so
                            // setImageBitmap always happens on the UI thread.
                            dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
                        }
                    }

                }

            }
        });
    }

    /**
     * One-shot handoff from a subscriber thread to the blocked caller. With capacity 1 the first
     * offered array is kept, and later offers return false and are dropped.
     */
    private static class BlockRequest {
        private LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>(1);
        /**
         * In seconds, used by getData.
         */
        private static final long TIMEOUT = 3;

        public void setData(byte[] data) {
            queue.offer(data);
        }

        public byte[] getData() {
            byte[] result = null;
            try {
                // poll returns null on timeout. An interrupt is logged and also leads to null.
                result = queue.poll(TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.e("ImageServiceSupportByPhenix", "", e);
            }
            // The empty array is the no-data signal from the subscriber, so it becomes null here,
            // the same result as a timeout.
            if (result != null && result.length == 0) {
                result = null;
            }
            return result;
        }

    }

}
