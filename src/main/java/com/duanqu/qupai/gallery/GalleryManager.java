/*
 * Finds gallery videos and fills in their metadata. search turns the VideoInfoBean entries whose
 * file modification time falls in a window into GalleryItem objects, and sortLatestFirst orders
 * them newest first. requestMetaData reads missing durations with MediaPlayer on a background
 * AsyncTask, then hands the same items back to an UpdateCallback on the main thread.
 * createTempPath makes the gallery directory if it is missing and returns a timestamped file
 * inside it.
 */
package com.duanqu.qupai.gallery;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.duanqu.qupai.bean.VideoInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GalleryManager {

	public static final String DEFAULT_GALLERY_DIR_NAME = "qupai_video";	//视频所在的文件夹
	public static final String GALLERY_VIDEO_EXTENSION = ".mp4";
	public static final String GALLERY_THUMBNAIL_EXTENSION = ".jpg";
	/**
	 * Shared by all searches on this instance, whatever list each one is given.
	 */
	private boolean isAddUnReadFile = false;
	public static final String TEMP_FILE_NAME_PATTERN = "temp_%d%s";
	
	public static interface UpdateCallback {
		
		void onUpdate(GalleryManager manager, GalleryItem ... items);
	}
	
	private static final String TAG = "GalleryMan";
	
	private final Context _Context;
	private File _GalleryDir;
	private ArrayList<VideoInfoBean> _dataList = new ArrayList<VideoInfoBean>();
	
	/**
	 * Uses the qupai_video folder under the external storage root; the data list stays empty.
	 */
	public GalleryManager(Context context) {
		_Context = context;
		File rootDir = Environment.getExternalStorageDirectory();
		_GalleryDir = new File(rootDir, DEFAULT_GALLERY_DIR_NAME);
	}
	
	public GalleryManager(Context context,String dir,ArrayList<VideoInfoBean> dataList) {
		_Context = context;
		_dataList = dataList;
		_GalleryDir = new File(dir);
	}
	
	public File getGalleryDir() {
		return _GalleryDir;
	}
	
	private boolean createGalleryDir() {
		boolean success = true;
		if (!_GalleryDir.isDirectory() && !_GalleryDir.mkdirs()) {
			Log.e(TAG, "failed to create gallery directory");
			success = false;
		}
		return success;
	}
	
	/**
	 * Returns null, not an empty array, when the list is null or nothing matches; both ends of the
	 * window are inclusive.
	 */
	public GalleryItem[] search(Long beginTime, Long endTime,ArrayList<VideoInfoBean> galleryList) {
		GalleryItem[] items = null;
		
		if (galleryList == null) {
			return items;
		}
		
		ArrayList<VideoInfoBean> newList = new ArrayList<VideoInfoBean>();
		for (int i = 0; i<galleryList.size(); i++) {
			File list = new File(galleryList.get(i).getFilePath());
			// File.lastModified returns 0 when the time cannot be read, which sends the entry to
			// the branch below.
			if (list.lastModified() >= beginTime && list.lastModified() <= endTime) {
				newList.add(galleryList.get(i));
			}else if(list.lastModified() == 0 && !isAddUnReadFile){
				// files without a readable time are added only on the first search
				newList.add(galleryList.get(i));
			}
		}
		isAddUnReadFile = true;
		
		if (newList!=null && newList.size()!=0) {
			items = new GalleryItem[newList.size()];
			for (int i=0; i<newList.size(); i++) {
				GalleryItem item = new GalleryItem();
				item.path = new File(newList.get(i).getFilePath());
				// A null thumbnail path leaves thumbnail null instead of building a File from it.
				if(newList.get(i).getThumbPath() == null){
					item.thumbnail = null;
				}else{
					item.thumbnail = new File(newList.get(i).getThumbPath());			
				}
				item.thumbId = newList.get(i).getOrigId();
				item.duration = newList.get(i).getDuration();
				items[i] = item;
			}
		}
		
		return items;
	}
	
	public File createTempPath(String extension) {
		File path = null;
		// Returns null when the directory does not exist and cannot be created.
		if (createGalleryDir()) {
			long now = System.currentTimeMillis();
			// For example, time 1000 with extension .mp4 gives the name temp_1000.mp4.
			String filename = String.format(TEMP_FILE_NAME_PATTERN, now, extension);
			path = new File(_GalleryDir, filename);
		}
		return path;
	}
	
	public void sortLatestFirst(GalleryItem[] items) {
		Arrays.sort(items, ModificationTimeComparator.INSTANCE);
	}
	
	public void requestMetaData(UpdateCallback callback, GalleryItem ... items) {
		new MetaDataFetcher(callback).execute(items);
	}
	
	private class MetaDataFetcher extends AsyncTask<GalleryItem, Void, GalleryItem[]> {
		
		private final UpdateCallback _Callback;
		
		public MetaDataFetcher(UpdateCallback callback) {
			_Callback = callback;
		}

		@Override
		protected GalleryItem[] doInBackground(GalleryItem... params) {
			// One MediaPlayer serves every item; it is reset before each one so a failed item
			// leaves no state behind for the next.
			MediaPlayer mp = new MediaPlayer();
			for (GalleryItem item : params) {
				mp.reset();
				if (item.duration == 0) {
					try {
						mp.setDataSource(item.path.getAbsolutePath());
					} catch (Throwable e) {
						Log.e(TAG, "error setting source", e);
						// On failure the item keeps a duration of 0 and is still returned with the
						// others.
						continue;
					}
					try {
						mp.prepare();
					} catch (Throwable e) {
						Log.e(TAG, "error getting media info", e);
						continue;
					}
					item.duration = mp.getDuration();
				}
			}
			mp.release();
			return params;
		}
		
		@Override
		protected void onPostExecute(GalleryItem[] result) {
			// AsyncTask runs onPostExecute on the main thread, so the callback may touch views.
			_Callback.onUpdate(GalleryManager.this, result);
		}
	}
}
