/*
 * Takes a photo with the system camera into a timestamped JPEG under the DCIM folder and then
 * looks up the photo's media-store id. handler takes an optional subfolder, which is checked so
 * that it stays inside DCIM, while execute always uses DCIM/1688. Both paths request the CAMERA
 * permission, start the capture for request code 4001, broadcast a media scan when the capture
 * succeeds, and then poll the media store on a background thread. Only execute sends the resulting
 * photo JSON back to JavaScript, and it does so on the UI thread.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.util.AliWvLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraHandler extends AliWvApiPlugin implements AliWvJsInterface {

	private static final String TAG = "AliWvCamera";
	public static final int CAMERA = 4001;

	/**
	 * Shared by both entry points and by their result listeners; a new capture replaces it before
	 * an earlier result has been read.
	 */
	private File mPicFile;

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. For example,
	 * with DCIM at /sdcard/DCIM, the input "../x" becomes /sdcard/x and is rejected. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File dir) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String dirPath = dir.getCanonicalPath();
			// The appended separator stops a sibling such as /sdcard/DCIMfoo from matching the
			// base /sdcard/DCIM.
			return dirPath.equals(basePath)
					|| dirPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Uses paramsArray[0], when it is non-empty, as a subfolder of DCIM. It returns null in every
	 * case, including on an invalid folder or a file-creation failure.
	 */
	@Override
	public AliWvJSNativeResult handler(final AliWvContext context, String... paramsArray) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp;
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// 检查是否传入了文件保存路径，在DCIM目录下面
		if (paramsArray != null && paramsArray.length > 0 && paramsArray[0] != null
				&& paramsArray[0].length() > 0) {
			// The requested folder is resolved relative to DCIM and is used only if it passes the
			// containment check.
			File requestedDir = new File(storageDir, paramsArray[0]);
			if (!isInsideDir(storageDir, requestedDir)) {
				AliWvLog.e(TAG, "invalid storage dir: " + paramsArray[0]);
				return null;
			}
			storageDir = requestedDir;
		} else {
			// With no folder argument, the default subfolder "1688" is used.
			storageDir = new File(storageDir, "1688");
		}
		// createTempFile fails if the directory is missing, so it is created first, including any
		// parent folders.
		if (!storageDir.exists()) { // 保证该文件夹是存在的
			storageDir.mkdirs();
		}
		try {
			// createTempFile inserts a unique number between the prefix and ".jpg", so two
			// captures in the same second do not collide.
			mPicFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		} catch (IOException e) {
			AliWvLog.e(TAG, "createTempFile error!", e);
			return null;
		}
		final Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (mPicFile != null) {
			// Makes the camera app write the full image to mPicFile instead of returning only a
			// thumbnail.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mPicFile));
			context.getBaseWebview();
			
			final AliWvContext.OnActivityResultListener resultListener = new AliWvContext.OnActivityResultListener() {
				
				@Override
				public void onResult(int requestCode, int resultCode, Intent data) {
					
					// Canceled captures and other request codes are ignored.
					if (requestCode == CAMERA
							&& resultCode == Activity.RESULT_OK) { // 拍照成功
						// 让相册也能看到
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(mPicFile);
						mediaScanIntent.setData(contentUri);
						// If the Activity is already gone, there is nothing to broadcast from or
						// query with, so the result is dropped.
						final Activity ac = context.getActivity();
						if (ac != null) {
							ac.sendBroadcast(mediaScanIntent);
						} else {
							// activity已不存在，直接返回
							return;
						}
						// Polling runs off the UI thread because it sleeps between attempts.
						new Thread(new Runnable() {
							@Override
							public void run() {
						// This gives up to 15 attempts 200 ms apart, about 3 seconds in total,
						// waiting for the media scanner to index the file by its absolute path.
						int count = 15;
						while (count-- > 0) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
							// 从系统数据库里面，把刚刚拍的照片的_id读出来
							Cursor cursor = MediaStore.Images.Media
									.query(ac.getContentResolver(),
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											new String[] { "_id", "mime_type" },
											"_data=?",
											new String[] { mPicFile.getAbsolutePath() },
											null);
							// A null cursor skips to the next attempt. An empty cursor also
							// retries through the continue statement, after finally has closed it.
							if (cursor != null) {
								try {
									String id;
									if (cursor.moveToFirst()) {
										id = cursor.getString(0);
									} else {
										// 还没查到，稍后重试
										continue;
									}
									JSONObject photo = new JSONObject();
									photo.put("id", id);
									photo.put("original", "storage://album/"
											+ id
											+ "."
											+ cursor.getString(1).substring(6)
											+ "?type=o");
									photo.put("thumbnail",
											"storage://album/"
													+ id
													+ "."
													+ cursor.getString(1)
															.substring(6)
													+ "?type=t");
									JSONObject param = new JSONObject();
									param.put("photo", photo);
									break;
								} finally {
									cursor.close();
								}
							}
						}
							}
						}).start();
					}
					
				}
			};

			// The capture intent is launched only after the CAMERA permission is granted. If it is
			// denied, a toast is shown and the listener is never registered.
			PermissionProposer.buildPermissionTask(context.getBaseContext(), new String[] { Manifest.permission.CAMERA }).setTaskOnPermissionGranted(new Runnable(){
				@Override
				public void run() {
					
					context.startActivityForResult(takePictureIntent, CAMERA, resultListener);
				}
				
			}).setTaskOnPermissionDenied(new Runnable(){

				@Override
				public void run() {
					ToastUtil.showToast("\u7f3a\u5c11\u5fc5\u8981\u7684\u6743\u9650");
					
				}
			}).execute();	
		}
		return null;
	}

	
	/**
	 * ALIWV 框架
	 */
	@Override
    public boolean execute(String action, final String params,final WVCallBackContext wvCallBackContext) {
		
		// Does the same capture as handler, but always into DCIM/1688, and reports the photo
		// through wvCallBackContext. It returns false only when the temp file cannot be created.
		final AliWvContext context =  AliWvAppMgr.getInstance().getAliWvContext();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp;
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		
		storageDir = new File(storageDir, "1688");
		if (!storageDir.exists()) { // 保证该文件夹是存在的
			storageDir.mkdirs();
		}
		try {
			mPicFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		} catch (IOException e) {
			AliWvLog.e(TAG, "createTempFile error!", e);
			return false;
		}
		final Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (mPicFile != null) {
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mPicFile));
			context.getBaseWebview();
			
			final AliWvContext.OnActivityResultListener resultListener = new AliWvContext.OnActivityResultListener() {
				
				@Override
				public void onResult(int requestCode, int resultCode, Intent data) {
					
					if (requestCode == CAMERA
							&& resultCode == Activity.RESULT_OK) { // 拍照成功
						// 让相册也能看到
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(mPicFile);
						mediaScanIntent.setData(contentUri);
						final Activity ac = context.getActivity();
						if (ac != null) {
							ac.sendBroadcast(mediaScanIntent);
						} else {
							// activity已不存在，直接返回
							return;
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
						int count = 15;
						while (count-- > 0) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
							// 从系统数据库里面，把刚刚拍的照片的_id读出来
							Cursor cursor = MediaStore.Images.Media
									.query(ac.getContentResolver(),
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											new String[] { "_id", "mime_type" },
											"_data=?",
											new String[] { mPicFile.getAbsolutePath() },
											null);
							if (cursor != null) {
								try {
									String id;
									if (cursor.moveToFirst()) {
										id = cursor.getString(0);
									} else {
										// 还没查到，稍后重试
										continue;
									}
									JSONObject photo = new JSONObject();
									photo.put("id", id);
									photo.put("original", "storage://album/"
											+ id
											+ "."
											+ cursor.getString(1).substring(6)
											+ "?type=o");
									photo.put("thumbnail",
											"storage://album/"
													+ id
													+ "."
													+ cursor.getString(1)
															.substring(6)
													+ "?type=t");
									JSONObject param = new JSONObject();
									param.put("photo", photo);
									// The photo JSON is wrapped as {"photo":{id, original,
									// thumbnail}} with success set to true.
									AliWvJSNativeResult jsresult = new AliWvJSNativeResult();
									jsresult.success = true;
									jsresult.data = param;
									final String result = jsresult.toString();
									// The WindVane callback is invoked on the UI thread, because
									// this code runs on the polling thread.
									ac.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											wvCallBackContext.success(result);
										}
									});
									
								} finally {
									cursor.close();
								}
								// The loop stops after the first cursor that was found, and the
								// cursor is already closed by then.
								break;
							}
						}
							}
						}).start();
					}
					
				}
			};


			PermissionProposer.buildPermissionTask(context.getBaseContext(), new String[] { Manifest.permission.CAMERA }).setTaskOnPermissionGranted(new Runnable(){
				@Override
				public void run() {
					
					context.startActivityForResult(takePictureIntent, CAMERA, resultListener);
				}
				
			}).setTaskOnPermissionDenied(new Runnable(){

				@Override
				public void run() {
					ToastUtil.showToast("\u7f3a\u5c11\u5fc5\u8981\u7684\u6743\u9650");
					
				}
			}).execute();	
			
		}
		// Returns true once the permission task has been started; the photo result arrives
		// asynchronously.
		return true;
	}

}
