/*
 * Downloads up to nine images into one shared folder on external storage and returns their file
 * Uris. syncBatchDownload empties the folder and starts one download per URL. It then blocks on a
 * latch that each response counts down, and finally sorts the Uris it collected. Responses add to
 * the list while holding a lock on that list, and the final sort takes the same lock.
 */
package com.alibaba.wireless.share.util;

import android.net.Uri;
import android.os.Environment;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.security.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImageDownloadHelper {

	public static final String SHARE_SAVE_PATH = Environment.getExternalStorageDirectory() + File.separator + "alibaba";

	private List<String> urls;

	private int size = 0;

	private CountDownLatch latch;

	private ArrayList<Uri> imageUris;

	public ImageDownloadHelper(List<String> urls) {
		this.urls = urls;
		// Caps the batch, so 12 URLs give size 9 and a latch of 9, while 4 URLs give 4.
		this.size = urls.size() < 9 ? urls.size() : 9;    // 最多取前9张图片
		latch = new CountDownLatch(size);
	}

	public ArrayList<Uri> syncBatchDownload() {
		imageUris = new ArrayList<>();
		isDirExist(SHARE_SAVE_PATH);

		for (int i = 0; i < size; i++) {
			String imgUrl = urls.get(i);
			// The index prefix keeps the files in input order after sorting: with at most nine
			// images the indices are single digits 0 to 8, so "2…" sorts before "3…".
			String filename = SHARE_SAVE_PATH + "/" + i + MD5.getMD5(imgUrl.getBytes()) + ".jpg";
			ImageDownloadTask task = new ImageDownloadTask(imgUrl, filename);
			task.run();
		}

		try {
			// Waits at most 30 seconds, so a slow or missing response leaves its image out instead
			// of blocking. An interrupt also returns early with whatever has arrived.
			latch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


		synchronized (imageUris) {
			Collections.sort(imageUris);
			return new ArrayList<>(imageUris);
		}
	}

    private class ImageDownloadTask implements Runnable {

        private String url;

        private String filename;

        public ImageDownloadTask(String url, String filename) {
            this.url = url;
            this.filename = filename;
        }

        @Override
        public void run() {
                ImageService imageService = ServiceManager.get(ImageService.class);
                imageService.asynDownloadImageData(url, new ImageDataListener(){
                    @Override
                    public void onResponse(byte[] bdata, boolean isImmediate) {
                        // Null or empty data adds no Uri, but the countdown still runs, so a
                        // failed image cannot hold the latch open.
                        if(null != bdata && bdata.length > 0){
                            File file = getFileFromBytes(bdata, filename);
                            synchronized (imageUris) {
                                imageUris.add(Uri.fromFile(file));
                            }
                        }
                        latch.countDown();
                    }

                });
        }
    }

	public static File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/** 如果目录下有文件则清空，没有则创建目录 */
	public static void isDirExist(String path){
		File folder = new File(path);
		if (folder.exists()) {
			File[] listFiles = folder.listFiles();
			if (listFiles.length > 0) {
				for (File f : listFiles) {
					f.delete();
				}
			}
		} else {
			folder.mkdir();
		}
	}

}
