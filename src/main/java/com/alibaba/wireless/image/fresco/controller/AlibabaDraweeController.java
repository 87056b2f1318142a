/*
 * A Fresco pipeline controller that, whenever it builds a drawable from a decoded image, keeps
 * weak references to that image reference and, for bitmap images, to the underlying Bitmap, so
 * callers can fetch them later. getFetchBitmap hands back a Bitmap made from the remembered one,
 * or null if nothing was stored or the bitmap was collected or recycled; getCloseableImage returns
 * the stored reference itself. release drops both references after the superclass releases, so the
 * getters return null until another drawable is created. A url string, empty by default, is held
 * only for callers to set and read.
 */
package com.alibaba.wireless.image.fresco.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.animated.factory.AnimatedDrawableFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class AlibabaDraweeController extends PipelineDraweeController{

	private String url = "";
	/**
	 * Weak references so the controller does not keep the image reachable; get() may return null
	 * at any time once the garbage collector clears them.
	 */
	private WeakReference<Bitmap> mFetchBitmap = null;
	private WeakReference<CloseableReference<CloseableImage>> mFetchImage = null;
	
	public AlibabaDraweeController(Resources resources,
			DeferredReleaser deferredReleaser,
			AnimatedDrawableFactory animatedDrawableFactory,
			Executor uiThreadExecutor,
			Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier,
			String id, Object callerContext) {
		super(resources, deferredReleaser, animatedDrawableFactory,
				uiThreadExecutor, dataSourceSupplier, id, callerContext);
	}
	
	@Override  
    protected Drawable createDrawable(CloseableReference<CloseableImage> image) {  
        final CloseableImage closeableImage = image.get();  
        if (closeableImage instanceof CloseableBitmap) {  
        	// Only CloseableBitmap images are recorded; for any other image type the references
        	// from an earlier bitmap are left as they were.
        	mFetchBitmap = new WeakReference<Bitmap>(((CloseableBitmap)closeableImage).getUnderlyingBitmap());
        	mFetchImage = new WeakReference<CloseableReference<CloseableImage>>(image);
        }
		return super.createDrawable(image);
    }  
	
	/**
	 * 获取下载到的bitmap(浅拷贝)
	 *
	 * @return 下载到的bitmap
	 */
	public Bitmap getFetchBitmap() {
		Bitmap ret;
		if (mFetchBitmap == null) {
			ret = null;
		} else {
			Bitmap fetch = mFetchBitmap.get();
			// A recycled bitmap can no longer be read, so it is treated the same as a cleared
			// reference.
			if (fetch != null && !fetch.isRecycled()) {
				ret = Bitmap.createBitmap(fetch);
				if (ret == null || ret.isRecycled()) {
					ret = null;
				}
			} else {
				ret = null;
			}
		}
		return ret;
	}
	
	/**
	 * 获取下载到的image
	 *
	 * @return 下载到的image
	 */
	public CloseableReference<CloseableImage> getCloseableImage() {
		// Returns the reference exactly as the pipeline gave it; it is not cloned here.
		return mFetchImage == null ? null : mFetchImage.get();
	}
	
	@Override
	public void release() {
		// Both references are dropped only after the superclass release has run.
		super.release();
		mFetchBitmap = null;
		mFetchImage = null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
