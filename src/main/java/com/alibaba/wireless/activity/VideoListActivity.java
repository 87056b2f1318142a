/*
 * Shows the videos of one folder whose length fits the configured short-video range, and hands a
 * chosen file on to PublishVideoActivity. onCreate reads the folder name, path, count and full
 * video list from the launching Intent. It filters that list into videoList and gives it to a
 * GalleryManager and a GalleryGroupViewMediator, which fill the ListView. Tapping a row either
 * shows a toast for a missing file or starts publishing with request code 200. A result code of 30
 * from that screen is passed back to this screen's caller as 20, and this screen then closes.
 */
package com.alibaba.wireless.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.model.ActiveModel;
import com.duanqu.qupai.bean.VideoInfoBean;
import com.duanqu.qupai.gallery.GalleryGroupViewMediator;
import com.duanqu.qupai.gallery.GalleryItemViewMediator;
import com.duanqu.qupai.gallery.GalleryManager;
import com.duanqu.qupai.model.QupaiConfig;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.utils.AsynImageLoader;

import java.util.ArrayList;

public class VideoListActivity extends Activity {
    private final static int PICK_VIDEO_REQUEST_CODE = 200;
    /**
     * Filtered subset of the Intent's dataList, filled once in onCreate; the manager and the
     * mediator receive this same list object.
     */
    private ArrayList<VideoInfoBean> videoList = new ArrayList<VideoInfoBean>();
    private GalleryManager _Manager;
    private GalleryGroupViewMediator _GalleryMediator;
    private AsynImageLoader mImageLoader;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qupai_gallery);

        // The caller computes videoCount and this screen only shows it in the footer without
        // recounting; it defaults to 0 when the extra is absent.
        final int fileCount = getIntent().getIntExtra("videoCount", 0);
        final String dirPath = getIntent().getStringExtra("dirPath");
        final String dirName = getIntent().getStringExtra("dirName");
        mImageLoader = new AsynImageLoader(this.getContentResolver());

        @SuppressWarnings("unchecked")
        final ArrayList<VideoInfoBean> dataList = (ArrayList<VideoInfoBean>) getIntent().getSerializableExtra("dataList");
        if (dataList != null && dataList.size() > 0) {
            SortVideoListByName(dirName, dataList);
            _Manager = new GalleryManager(this, dirPath, videoList);
        }
        final ListView view = (ListView) findViewById(R.id.gallery_group_list_view);

        // 目录名称
        TextView dirNameTxt = (TextView) findViewById(R.id.video_tailor_dir_name);
        // Three known folder names get localized labels and any other name is shown as is; dirName
        // is dereferenced with no null check, so the launching Intent must supply it.
        if (dirName.equals("laiwang_video")) {
            dirNameTxt.setText(R.string.video_list_laiwang);
        } else if (dirName.equals("qupai_video")) {
            dirNameTxt.setText(R.string.video_list_qupai);
        } else if (dirName.equals("alibaba_video")) {
            dirNameTxt.setText(R.string.video_list_alibaba);
        } else {
            dirNameTxt.setText(dirName);
        }

        View noteView = getLayoutInflater().
                inflate(R.layout.gallery_foot_view, view, false);
        final TextView textView = (TextView) noteView.findViewById(R.id.gallery_group_note_view);
        // Footer text is the caller's count followed by the localized note, e.g. 3 directly
        // followed by the message.
        textView.setText(fileCount + getResources().getString(R.string.gallery_note_message));
        view.addFooterView(noteView);
        _GalleryMediator = new GalleryGroupViewMediator(view, _Manager, videoList, mImageLoader);
        _GalleryMediator.setItemOnClickListener(_OnClickListener);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the publish screen started below with code 200 is handled: result code 30 is
        // relayed as 20 with the same data Intent, and finishing returns straight to whoever
        // opened this list.
        if (requestCode == PICK_VIDEO_REQUEST_CODE && resultCode == 30) {
            setResult(20, data);
            VideoListActivity.this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image loader created in onCreate and shared with the mediator.
        mImageLoader.imageLoadeRelease();
    }

    private final View.OnClickListener _OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Each row view carries its GalleryItemViewMediator as its tag, and that mediator
            // supplies the file behind the row.
            final GalleryItemViewMediator mediator = (GalleryItemViewMediator) view.getTag();
            // A last-modified time of 0, which is what a missing file reports, is treated as no
            // video: only a centered toast is shown and nothing is started.
            if (mediator.getData().path.lastModified() == 0) {
                final String message = getApplicationContext().getResources().getString(R.string.video_tailor_no_video);
                final Toast tst = Toast.makeText(VideoListActivity.this, message, Toast.LENGTH_SHORT);
                tst.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                tst.show();
            } else {
                // activeModel is forwarded unchanged from this screen's own Intent, and isEncode
                // is always sent as false.
                ActiveModel activeModel = getIntent().getParcelableExtra("activeModel");
                Intent intent = new Intent(VideoListActivity.this, PublishVideoActivity.class);
                intent.putExtra("activeModel", activeModel);
                intent.putExtra("fileName", mediator.getData().path.getAbsolutePath());
                intent.putExtra("isEncode", false);
                startActivityForResult(intent, PICK_VIDEO_REQUEST_CODE);
            }
        }
    };

    /**
     * 按照目录名和时长过滤出符合的视频
     * 
     * @param dirName
     * @param dataList
     */
    private void SortVideoListByName(final String dirName, final ArrayList<VideoInfoBean> dataList)
    {
        String[] tmpdir;
        String curDir;
        int maxDuration;
        int minDuration;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                VideoInfoBean vb = dataList.get(i);
                // 文件所在目录名
                tmpdir = vb.getFilePath().split("/");
                // Takes the second-to-last path segment, e.g. /sdcard/DCIM/qupai_video/a.mp4
                // splits into "", sdcard, DCIM, qupai_video, a.mp4 and yields qupai_video; only
                // the folder's last name is compared, not its full path.
                curDir = tmpdir[tmpdir.length - 2];

                if (curDir.equals(dirName)) {
                    int duration = vb.getDuration();
                    // Bounds are widened by one second on each side and multiplied by 1000 before
                    // the comparison, so with a min of 3 and a max of 10 the accepted durations
                    // are 2000 to 11000 inclusive.
                    minDuration = QupaiConfig.getShortVideoDurationMin() - 1;
                    maxDuration = QupaiConfig.getShortVideoDurationMax() + 1;
                    if (duration >= minDuration * 1000 && duration <= maxDuration * 1000) {
                        // Input order is kept; entries are only filtered, never reordered.
                        videoList.add(vb);
                    }

                }
            }
        }
    }
}
