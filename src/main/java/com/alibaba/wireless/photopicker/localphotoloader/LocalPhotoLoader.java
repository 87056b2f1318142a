/*
 * Loads local photos into ImageViews off the main thread, using a process-wide singleton that
 * holds a bitmap LRU cache and a synchronized set of paths being decoded. intoView answers from
 * the cache when it can. Otherwise it shows the request's default drawable, tags the view with the
 * request and queues a thumbnail or full-decode runnable. A thumbnail runnable that gets nothing
 * from MediaStore queues a full decode in its place. Results are posted to the main thread, where
 * the path leaves the in-flight set, the bitmap enters the cache, and the view is updated only if
 * it is still tagged with the same request.
 */
package com.alibaba.wireless.photopicker.localphotoloader;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LocalPhotoLoader {

	private static LocalPhotoLoader mInstance = null;
	
	/**
	 * Upper bound on paths loading at once; intoView checks the set size against it before queuing
	 * work.
	 */
	private final int MAX_TASK = 30;
	private BitmapCache mBitmapCache;
	
	/**
	 * Paths queued or decoding. A path is added in intoView and removed only by onfinish, so a
	 * second request for the same path is dropped until the first succeeds or fails.
	 */
	private Set mConcurrentset;
	/**
	 * While false, intoView still serves cached bitmaps and default images but queues no new load.
	 */
	private boolean mIsLoading = true;
	private LocalPhotoLoader() {
		mConcurrentset = Collections.synchronizedSet(new HashSet());
		// The cache budget is a quarter of the system memory available when the first instance is
		// built, and at most a quarter of the app's heap limit. For example, 800 MB available and a
		// 256 MB heap limit give a budget of 64 MB.
		mBitmapCache = new BitmapLruCache((int)Math.min(getAvailMemory(), Runtime.getRuntime().maxMemory() / PRESENT));
	}
	public void setStartLoading(boolean b) {
		mIsLoading = b;
	}
	public static LocalPhotoLoader getInstance() {
		if(mInstance == null)
			mInstance = new LocalPhotoLoader();
		return mInstance;
	}
	
	/**
	 * Runs on a background thread; the post moves the cache write and view update to the main
	 * thread. The tag check keeps the bitmap off a view that has since been bound to another
	 * request, though the bitmap is still cached.
	 */
	private void setImageViewBitmapByLoad(final ImageView view, final Request requset, final Bitmap bitmap) {
		if(view != null && bitmap != null) {
			Handler_.getInstance().post(new Runnable() {
				@Override
				public void run() {
					onSucess(requset.mPath);
					mBitmapCache.put(requset.mStableKey, bitmap);
					if (view.getTag() == requset)
						view.setImageBitmap(bitmap);
				}
				
			});
		}
	}
	
	public void intoView(ImageView view, Request request) {
		
		if(view == null || request == null)
			return ;
		
		//先查缓存
		if(mBitmapCache.containsKey(request.mStableKey)) {
			Bitmap b = (Bitmap) mBitmapCache.get(request.mStableKey);
			// Tagged too, so that an earlier load for this view no longer applies its result.
			view.setTag(request);
			view.setImageBitmap(b);
			return ;
		}
		
		//先把默认图片放入view
		view.setImageDrawable(view.getContext().getResources().getDrawable(request.mDefaultId));
		view.setTag(request);
		
		//判断内容并发
		if(mConcurrentset.size() == MAX_TASK) {
			return ;
		}
		if(mConcurrentset.contains(request.mPath))
		{
			Log.i("mConcurrentset",  "contain " + mConcurrentset.size());
			return ;
		}
		
		if(mIsLoading == false) {
			return;
		}
		
		// The path is marked before the runnable is queued, so a repeat call that arrives before
		// the runnable starts is dropped as a duplicate.
		mConcurrentset.add(request.mPath);
		Log.i("mConcurrentset",  "start " + mConcurrentset.size());
		Runnable runnable ;
		if(request.mBitmapType == Request.THUMB)
			runnable = new ThumbLoadRunnable(view, request);
		else 
			runnable = new OriginalLoadRunnable(view, request);
		
		AliThreadPool.runInBackground(runnable);
	}
	
	/**
	 * Reads the file twice: the first pass gets only the size, and the second decodes with the
	 * sample size derived from it.
	 */
	private Bitmap getImage(String imagePath, int width, int height) {
		BitmapFactory.Options options = getBitmapOption(imagePath, width, height);
		return BitmapFactory.decodeFile(imagePath, options);
	}
	
	private BitmapFactory.Options getBitmapOption(String file, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		BitmapFactory.decodeFile(file, options);
		return calculateOptions(options, w, h);
	}

	
	/**
	 * 计算得到合适的option
	 * @param options
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	private BitmapFactory.Options calculateOptions(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        if (options == null)
            return null;

        int orgWidth = options.outWidth;
        int orgHeight = options.outHeight;
        // If the size could not be read, the options come back with inJustDecodeBounds still true,
        // so the decodeFile in getImage returns null and the runnable reports failure.
        if (orgWidth <= 0 || orgHeight <= 0)
            return options;

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        // RGB_565 uses two bytes per pixel instead of four, which halves the memory of each bitmap
        // but drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }
	
	/**
	 * 获取压缩比率
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		// The smaller of the two rounded ratios is used, so one side may stay above the requested
		// size. For example, a 4000x3000 image with a 1000x1000 target gives ratios 4 and 3, so
		// inSampleSize is 3. An image already within both bounds keeps 1.
		if (height > reqHeight || width > reqWidth) 
		{
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}
	
	/**
	 * Looks up the MediaStore id of the image whose DATA column equals the path, then asks
	 * MediaStore for its mini thumbnail. Returns null when no row matches, and when several rows
	 * match the last row's id is used. The query goes through the context's resolver and the
	 * thumbnail fetch through cr.
	 */
	public static Bitmap getImageThumbnail(Context context, ContentResolver cr, String imagepath) {  
        Bitmap bitmap = null;  
        ContentResolver testcr = context.getContentResolver();  
        String[] projection = {   MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};  
          
        String whereClause = MediaStore.Images.ImageColumns.DATA + " = ?";  
        Cursor cursor = testcr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[] {String.valueOf(imagepath)}, null);  
          
        int _id = 0;  
        String imagePath = "";  
        if(cursor == null || cursor.getCount() == 0){  
            return bitmap;  
        }  
          
        if(cursor.moveToFirst()){  
              
            int _idColumn =cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);  
              
            int _pathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);  
            do {  
                _id = cursor.getInt(_idColumn);  
                imagePath= cursor.getString(_pathColumn);  
            } while (cursor.moveToNext());  
        }  
          
        cursor.close();  
          
        BitmapFactory.Options options = new BitmapFactory.Options();   
        options.inDither = false;   
        options.inPreferredConfig = Bitmap.Config.RGB_565; 
        //MINI_KIND: 512 x 384  
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, _id, MediaStore.Images.Thumbnails.MINI_KIND, options);  
        return bitmap;  
    }  
	class BaseLoad {
		ImageView mView = null;
		Request mRequest = null;
		
		public BaseLoad(ImageView view, Request request) {
			mView =  view;
			mRequest = request;
		}
	}
	
	class OriginalLoadRunnable extends BaseLoad implements Runnable {
		public OriginalLoadRunnable(ImageView view, Request request) {
			super(view, request);
		}
		@Override
		public void run() {
			Bitmap bitmap = getImage(mRequest.mPath, mRequest.mTargetWidth, mRequest.mTargetHeight);
			
			if(bitmap != null) {
				setImageViewBitmapByLoad(mView, mRequest, bitmap);
				Log.i("LocalPhotoLoader", "OriginalLoadRunnable");
			} else {
				onFail(mRequest.mPath);
			}
		}
	}
	
	class ThumbLoadRunnable extends BaseLoad implements Runnable {
		public ThumbLoadRunnable(ImageView view, Request request) {
			super(view, request);
		}
		@Override
		public void run() {
			// If no thumbnail comes back, the path stays in the in-flight set while the full
			// decode is queued, and that runnable releases it.
			Bitmap bitmap = getImageThumbnail( AppUtil.getApplication(), AppUtil.getApplication().getContentResolver(), mRequest.mPath);
			
			if(bitmap != null) {
				setImageViewBitmapByLoad(mView, mRequest, bitmap);
				Log.i("LocalPhotoLoader", "ThumbLoadRunnable");
			} else {
				//如果THUMB取不到，则加载ORIGINAL
				Runnable runnable = new OriginalLoadRunnable(mView, mRequest);
				AliThreadPool.runInBackground(runnable);
			}
		}
	}
	private static int PRESENT = 4;
	public static long getAvailMemory() {
		ActivityManager am = (ActivityManager)AppUtil.getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long alluseful = mi.availMem;
		// A non-positive reading falls back to 1024 bytes, so the result is then 256.
		if(alluseful <= 0)
			alluseful = 1024;
	return alluseful/PRESENT;
	}
	/**
	 * Same as getAvailMemory() but with the divisor passed in; a divisor of 0 throws
	 * ArithmeticException.
	 */
	public static long getAvailMemory(int present) {
		ActivityManager am = (ActivityManager)AppUtil.getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long alluseful = mi.availMem;
		if(alluseful <= 0)
			alluseful = 1024;
	return alluseful/present;
	}
	
	/**
	 * Clearing the in-flight set lets paths that are still decoding be requested again. Those
	 * loads still cache and deliver their results when they finish.
	 */
	public void clearCache() {
		mBitmapCache.clear();
		mConcurrentset.clear();
	}
	
	private void onSucess(String path) {
		onfinish(path);
	}
	private void onFail(String path) {
		onfinish(path);
	}
	/**
	 * Success and failure both only release the path from the in-flight set.
	 */
	private void onfinish(String path) {
		
		mConcurrentset.remove(path);
	
	}
}
