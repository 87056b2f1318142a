/*
 * Scans the device video store in a background task, keeps mp4 files of about 2 to 1800 seconds
 * last modified within a day-aligned window, and groups them by parent folder. SortVideoTask runs
 * getToSortFile off the main thread, which fills videoList and dirList; onPostExecute then shows
 * either the empty view or a SortVideoAdapter built from both lists and activeModel.
 * onActivityResult forwards a picked result to the caller or cancels, and closes the page.
 */
package com.alibaba.wireless.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.wireless.adapter.SortVideoAdapter;
import com.alibaba.wireless.model.ActiveModel;
import com.duanqu.qupai.bean.VideoInfoBean;
import com.duanqu.qupai.model.DirectoryInfo;
import com.duanqu.qupai.recorder.R;

import java.io.File;
import java.util.ArrayList;

public class SortVideoActivity extends Activity {

    private static final int PICK_DIR_REQUEST_CODE = 100;

    private DirectoryInfo dirInfo;
    private VideoInfoBean videoInfo;
    private ArrayList<VideoInfoBean> videoList;
    private ArrayList<DirectoryInfo> dirList;
    /**
     * Name of the folder most recently added to dirList; it skips the list scan when the next
     * video is in that folder, while isDirInList keeps each folder name in dirList once.
     */
    private String curDir = "";
    private LinearLayout gallery;
    private ListView dirListView;
    private ActiveModel activeModel;
    private SortVideoTask sortTask;

    /**
     * 分类的视频类型
     */
    private String[] mediaColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION};
    /**
     * 分类的缩略图类型
     */
    private String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

    /** 一共有多少毫秒数，此处为一天 */
    public static final long MILLISEC_PER_DAY = 1 * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_video_activity);
        videoList = new ArrayList<VideoInfoBean>();
        dirList = new ArrayList<DirectoryInfo>();
        gallery = (LinearLayout) findViewById(R.id.gallery_group_empty_view);
        dirListView = (ListView) findViewById(R.id.video_list);

        sortTask = new SortVideoTask();
        sortTask.execute();

        // Reading the extra after starting the task still works, because onPostExecute is posted
        // to the main thread and cannot run before onCreate returns.
        activeModel = getIntent().getParcelableExtra("activeModel");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getToSortFile() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // Runs on the task's background thread; the main thread reads the lists it fills only
            // in onPostExecute.
            sortVideoFile();
        } else {
            // 在后台线程中调用，提示和关闭页面需在主线程执行
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SortVideoActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
                    SortVideoActivity.this.finish();
                }
            });
        }
    }

    private void sortVideoFile() {
        ContentResolver contentResolver = this.getContentResolver();
        Cursor cursor = contentResolver
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        mediaColumns, null, null, null);
        // With a null cursor both lists stay empty and onPostExecute shows the empty view.
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                int duration =
                        cursor.getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String mimeType =
                        cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String filePath =
                        cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // 时长不在2秒到1800秒之间、非mp4或不在时间范围内的视频不分类。
                if (duration / 1000 > 1800 || duration < 2000
                        || !"video/mp4".equals(mimeType) || !isFileInTime(filePath)) {
                    // Integer division lets up to 1,800,999 ms through, since 1800999 / 1000 =
                    // 1800; a 1,500 ms clip fails the 2,000 ms floor.
                    continue;
                }

                videoInfo = new VideoInfoBean();
                dirInfo = new DirectoryInfo();

                String title =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                videoInfo.setFilePath(filePath);
                videoInfo.setMimeType(mimeType);
                videoInfo.setDuration(duration);
                videoInfo.setTitle(title);

                // 获取视频当前id
                int id =
                        cursor.getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                videoInfo.setOrigId(id);

                String[] dir = filePath.split("/");
                // The folder name is the second-to-last path segment, so the path needs at least
                // one "/"; for /sdcard/DCIM/Camera/a.mp4 it is "Camera", and VidedirPath below
                // becomes /sdcard/DCIM/Camera. The first qualifying video of a folder supplies its
                // thumbnailId and filePath.
                String dirName = dir[dir.length - 2];

                if (!curDir.equals(dirName)) {
                    // 获取视频文件夹
                    if (!isDirInList(dirName)) {
                        dirInfo.thumbnailId = id;
                        dirInfo.dirName = dirName;
                        dirInfo.filePath = filePath;
                        dirInfo.VidedirPath =
                                dirInfo.filePath.substring(0,
                                        dirInfo.filePath.lastIndexOf("/"));
                        dirList.add(dirInfo);
                        curDir = dirName;
                    }
                }

                // 获取缩略图路径
                String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                String[] selectionArgs = {id + ""};
                Cursor thumbCursor =
                        contentResolver.query(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                thumbColumns, where, selectionArgs, null);
                if (thumbCursor != null) {
                    if (thumbCursor.moveToFirst()) {
                        String thumbPath =
                                thumbCursor
                                        .getString(thumbCursor
                                                .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        videoInfo.setThumbPath(thumbPath);
                    }
                    // 关闭游标
                    thumbCursor.close();
                }
                videoList.add(videoInfo);
            } while (cursor.moveToNext());
        }
        // 关闭游标
        cursor.close();
    }

    /**
     * 视频在360天内
     * @param path
     * @return
     */
    private boolean isFileInTime(String path) {
        boolean isTrue = false;
        long now = waveToZero(System.currentTimeMillis());
        // 360 days × 86,400,000 ms = 31,104,000,000 ms, so the window runs from 360 days before
        // the next midnight, exclusive, up to that midnight, inclusive.
        long timestampBegin = now - 31104000000L;
        File sortFile = new File(path);
        // A missing path or one that is a directory counts as out of range.
        if (sortFile.exists() && sortFile.isFile()) {
            if (sortFile.lastModified() > timestampBegin && sortFile.lastModified() <= now) {
                isTrue = true;
            }
        }
        return isTrue;
    }

    /**
     * 获取下一天的0点时间
     * @return
     */
    private static long waveToZero(long curMillis) {
        // Integer division rounds down to the current UTC day start and one day is added, so even
        // an exact midnight moves ahead: 86,400,000 gives 172,800,000.
        return (curMillis / MILLISEC_PER_DAY + 1L) * MILLISEC_PER_DAY;
    }

    private boolean isDirInList(String dir) {
        if (dirList != null) {
            for (int i = 0; i < dirList.size(); i++) {
                if (dir.equals(dirList.get(i).dirName))
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 from the folder-pick request is passed on as RESULT_OK with its data;
        // result code 50 from any request ends this page with result 0, which is RESULT_CANCELED.
        if (requestCode == PICK_DIR_REQUEST_CODE && resultCode == 20) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (resultCode == 50) {
            setResult(0);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class SortVideoTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getToSortFile();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the scan, so the view changes here are allowed.
            if (dirList.size() == 0) {
                gallery.setVisibility(View.VISIBLE);
                dirListView.setVisibility(View.GONE);
            } else {
                gallery.setVisibility(View.GONE);
                dirListView.setVisibility(View.VISIBLE);
                SortVideoAdapter adapter =
                        new SortVideoAdapter(SortVideoActivity.this, getApplicationContext(), videoList, dirList, activeModel);
                dirListView.setAdapter(adapter);
            }
        }
    }
}
