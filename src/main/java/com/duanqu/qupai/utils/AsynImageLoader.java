/*
 * showImageAsyn tags the view with the path and serves a cached bitmap at once, or else shows the
 * default image. One worker thread then asks the media store for the micro thumbnail by id, falls
 * back to making one from the file, caches it and posts it to the main thread. The tag check makes
 * a recycled view show only the image of the last path it was given. After imageLoadeRelease no
 * more loads start.
 */
package com.duanqu.qupai.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video thumbnails off the main thread: the media store's thumbnail of the video's id, else
 * one made from the file. Shows the default image meanwhile; keeps the latest ones in memory.
 */
public class AsynImageLoader {

    private final ContentResolver mResolver;
    /**
     * Holds at most 64 bitmaps counted by entry, not by byte size, keyed by file path.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<>(64);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread loads thumbnails one at a time in request order. Release sets it to null,
     * which is how later calls know to skip loading.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public AsynImageLoader(ContentResolver resolver) {
        mResolver = resolver;
    }

    public void showImageAsyn(final ImageView view, final String path, final int thumbId, final int defaultRes) {
        // The tag records the path this view should show now. A recycled view overwrites it, so a
        // late result for its old path is dropped by the check in the posted runnable.
        view.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(defaultRes);
        if (mExecutor == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This is a blocking provider query, so it runs on the worker thread.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mResolver, thumbId,
                        MediaStore.Video.Thumbnails.MICRO_KIND, null);
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                }
                if (bitmap == null) {
                    return;
                }
                // LruCache is thread-safe, so the worker may put while the main thread gets.
                mCache.put(path, bitmap);
                final Bitmap loaded = bitmap;
                // Views must be changed on the main thread, so the bitmap is posted through the
                // main-looper handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /** Stops loading and drops the cache; the loader shows only default images afterwards. */
    public void imageLoadeRelease() {
        if (mExecutor != null) {
            // shutdownNow interrupts the running load and drops queued ones, and the executor is
            // never recreated.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        mCache.evictAll();
    }
}
