/*
 * Backs a list with one row per video folder, each showing a label, the number of videos that fit
 * the duration range, and a thumbnail. Rows come from dirList, while dataList holds every video
 * and is only scanned for counts and forwarded whole to the next screen. Tapping a row starts
 * VideoListActivity through the supplied Activity with request code 100, so that Activity's
 * onActivityResult receives whatever the folder screen returns. Counts use the same widened
 * duration range as VideoListActivity's filter.
 */
package com.alibaba.wireless.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.activity.VideoListActivity;
import com.alibaba.wireless.model.ActiveModel;
import com.duanqu.qupai.bean.VideoInfoBean;
import com.duanqu.qupai.model.DirectoryInfo;
import com.duanqu.qupai.model.QupaiConfig;
import com.duanqu.qupai.recorder.R;

import java.util.ArrayList;

public class SortVideoAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null; // 动态布局映射
    private Activity mActivity;
    private Context mContext;
    /**
     * All videos across all folders; it is never filtered here, only counted per folder and passed
     * on in full.
     */
    private ArrayList<VideoInfoBean> dataList;
    /**
     * One entry per row, so its size is the row count.
     */
    private ArrayList<DirectoryInfo> dirList;
    private ActiveModel activeModel;
    
    public SortVideoAdapter(Activity activity, Context context,
            final ArrayList<VideoInfoBean> dataList,
            final ArrayList<DirectoryInfo> dirList, ActiveModel activeModel) {
        this.mActivity = activity;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.dirList = dirList;
        this.activeModel = activeModel;
    }

    @Override
    public int getCount() {
        return dirList.size();
    }

    @Override
    public Object getItem(int position) {
        return dirList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the order of dirList rather than identifying a
        // folder.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows inflate sort_video_item and cache their child views in a ViewHolder tag;
        // recycled rows reuse that holder, so every view below is reset on each bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sort_video_item, null);
            viewHolder.sortVideoLayout = (LinearLayout) convertView.findViewById(R.id.sort_video_layout);
            viewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.thuimb_image);
            viewHolder.sortDirTxt = (TextView) convertView.findViewById(R.id.video_dir_name);
            viewHolder.sortFileNum = (TextView) convertView.findViewById(R.id.video_file_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The same three folder names as in VideoListActivity get localized labels; other folders
        // show their raw name.
        if (dirList.get(position).dirName.equals("laiwang_video")) {
            viewHolder.sortDirTxt.setText(R.string.video_list_laiwang);
        } else if (dirList.get(position).dirName.equals("qupai_video")) {
            viewHolder.sortDirTxt.setText(R.string.video_list_qupai);
        } else if (dirList.get(position).dirName.equals("alibaba_video")) {
            viewHolder.sortDirTxt.setText(R.string.video_list_alibaba);
        } else {
            viewHolder.sortDirTxt.setText(dirList.get(position).dirName);
        }

        // Counted by VidedirPath, the full folder path, with a scan of all of dataList on every
        // bind; VideoListActivity instead matches only the folder's last name segment.
        final int videoNum = getDirFileCount(dirList.get(position).VidedirPath);
        viewHolder.sortFileNum.setText(String.valueOf(videoNum));

        // 设置图标
        if (dirList.get(position).filePath != null) {
            // thumbnailId is only used when filePath is set; both branches set an image, so a
            // recycled row never keeps an earlier row's bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The micro thumbnail is fetched from MediaStore synchronously on each bind, with no
            // caching in this adapter; a null result falls back to the default icon.
            Bitmap bitmap = Thumbnails.getThumbnail(mContext
                    .getContentResolver(),
                    dirList.get(position).thumbnailId, Thumbnails.MICRO_KIND,
                    options);
            if (bitmap == null) {
                viewHolder.thumbImage.setImageResource(R.drawable.import_default_icon);
            } else {
                viewHolder.thumbImage.setImageBitmap(bitmap);
            }
        } else {
            viewHolder.thumbImage.setImageResource(R.drawable.import_default_icon);
        }

        // A fresh listener is set on every bind so it captures this row's position and videoNum,
        // not those of the row view's earlier use.
        viewHolder.sortVideoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, VideoListActivity.class);
                // The folder path is the parent of filePath when one is set, e.g.
                // /sdcard/qupai_video/a.mp4 gives /sdcard/qupai_video; otherwise VidedirPath is
                // used as is.
                final String dirPath = dirList.get(position).filePath == null
                        ? dirList.get(position).VidedirPath
                        : dirList.get(position).filePath
                                .substring(
                                        0,
                                        dirList.get(position).filePath
                                        .lastIndexOf("/"));
                in.putExtra("dirPath", dirPath);
                // The full list goes as a Serializable extra, and VideoListActivity filters it
                // itself by folder name and duration.
                in.putExtra("dataList", dataList);
                in.putExtra("dirName", dirList.get(position).dirName);
                in.putExtra("videoCount", videoNum);
                in.putExtra("activeModel", activeModel);
                // Started on mActivity rather than mContext so the result for request code 100
                // comes back to that Activity.
                mActivity.startActivityForResult(in, 100);
            }
        });

        return convertView;
    }

    /**
     * 获取文件夹下时长符合的视频数目
     * 
     * @param path 文件夹路径
     * @return 视频数目
     */
    private int getDirFileCount(String path) {
        int count = 0;
        String tmpFile;
        String tmpDir;
        int duration, maxDuration, minDuration;
        for (int i = 0; i < dataList.size(); i++) {
            tmpFile = dataList.get(i).getFilePath();
            // The parent path is everything before the last slash; a path with no slash makes
            // lastIndexOf return -1 and substring throw, so each entry needs one.
            tmpDir = tmpFile.substring(0, tmpFile.lastIndexOf("/"));
            // 只统计该目录下时长符合的视频
            if (path.equals(tmpDir)) {
                duration = dataList.get(i).getDuration();
                // Same rule as VideoListActivity's filter: the configured bounds are widened by
                // one second each way, scaled to milliseconds, and compared inclusively.
                minDuration = QupaiConfig.getShortVideoDurationMin() - 1;
                maxDuration = QupaiConfig.getShortVideoDurationMax() + 1;
                if (duration >= minDuration * 1000 && duration <= maxDuration * 1000) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Holds the four child views of a row so recycled rows skip findViewById.
     */
    class ViewHolder {
        public LinearLayout sortVideoLayout;
        public ImageView thumbImage;
        public TextView sortDirTxt;
        public TextView sortFileNum;
    }
}
