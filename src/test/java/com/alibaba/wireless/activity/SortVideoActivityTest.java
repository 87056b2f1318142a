/*
 * Drives the video-picking flow in Robolectric against an installed MediaStoreProvider. setUp
 * writes empty files under external storage and registers each one as a video row with a MIME
 * type, a duration in milliseconds and an age in days. One test walks from the folder list through
 * the Camera video list to the publish screen, then passes result codes back up. The other tests
 * cover a store with no video rows and a row without a MIME type.
 */
package com.alibaba.wireless.activity;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wireless.model.ActiveModel;
import com.alibaba.wireless.windvane.MediaStoreProvider;
import com.duanqu.qupai.recorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import localserver.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SortVideoActivityTest {

    private final File sd = Environment.getExternalStorageDirectory();
    private MediaStoreProvider media;

    @Before
    public void setUp() throws Exception {
        TestEnv.startApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = MediaStoreProvider.install();
        // Each fixture differs from a.mp4 in one property: b.mp4 runs 60000 ms, c.3gp is
        // video/3gpp, old.mp4 is 400 days old and short.mp4 runs 1500 ms. The assertions expect
        // only a.mp4 to count in Camera and Movies to get no row at all.
        video("DCIM/Camera/a.mp4", "video/mp4", 12000, 0);
        video("DCIM/Camera/b.mp4", "video/mp4", 60000, 0);
        video("DCIM/Camera/c.3gp", "video/3gpp", 12000, 0);
        video("alibaba_video/video_1.mp4", "video/mp4", 20000, 0);
        video("Movies/old.mp4", "video/mp4", 12000, 400);
        video("Movies/short.mp4", "video/mp4", 1500, 0);
    }

    @Test
    public void listsFoldersOfMp4sThenAFoldersVideosAndOpensPublish() throws Exception {
        ActiveModel active = new ActiveModel();
        active.setActiveId(1001);
        active.setSceneType("marketing");
        SortVideoActivity folders = Robolectric.buildActivity(SortVideoActivity.class,
                new Intent().putExtra("activeModel", active)).setup().get();
        ListView list = folders.findViewById(R.id.video_list);
        // The adapter appears only once loading has finished, so the test polls for it before
        // counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View camera = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.video_dir_name)).getText().toString());
        assertEquals("1", ((TextView) camera.findViewById(R.id.video_file_count)).getText().toString());
        View own = list.getAdapter().getView(1, null, list);
        assertEquals("录制的视频", ((TextView) own.findViewById(R.id.video_dir_name)).getText().toString());

        camera.findViewById(R.id.sort_video_layout).performClick();
        // This intent builds the video list, and at the end it is handed back with that screen's
        // result as the request the folder list made.
        Intent open = shadowOf(folders).getNextStartedActivityForResult().intent;
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        assertEquals("Camera", ((TextView) videos.findViewById(R.id.video_tailor_dir_name)).getText().toString());
        ListView days = videos.findViewById(R.id.gallery_group_list_view);
        assertEquals(2, days.getAdapter().getCount());
        assertEquals("1个时长合适的视频", ((TextView) days.getAdapter().getView(1, null, days)).getText().toString());
        ViewGroup grid = days.getAdapter().getView(0, null, days).findViewById(R.id.gallery_group_item_grid);
        assertEquals(1, grid.getChildCount());

        grid.getChildAt(0).performClick();
        Intent publish = shadowOf(videos).getNextStartedActivityForResult().intent;
        assertEquals(PublishVideoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(new File(sd, "DCIM/Camera/a.mp4").getPath(), publish.getStringExtra("fileName"));
        // The default passed is true, so an absent extra fails this check just as a true one
        // would.
        assertFalse(publish.getBooleanExtra("isEncode", true));
        assertEquals(1001, publish.<ActiveModel>getParcelableExtra("activeModel").getActiveId());

        // Codes are translated on the way up: 30 from the publish screen makes the video list
        // finish with 20, and 20 makes the folder list finish with RESULT_OK.
        shadowOf(videos).receiveResult(publish, 30, null);
        assertTrue(videos.isFinishing());
        assertEquals(20, shadowOf(videos).getResultCode());
        shadowOf(folders).receiveResult(open, 20, null);
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());

        // The grid keeps showing the clip after its file is gone; the test expects the tap to
        // answer with a toast instead of opening publish.
        new File(sd, "DCIM/Camera/a.mp4").delete();
        grid.getChildAt(0).performClick();
        assertEquals("视频文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutMp4sItShowsTheEmptyView() throws Exception {
        media.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        SortVideoActivity folders = Robolectric.buildActivity(SortVideoActivity.class).setup().get();
        View empty = folders.findViewById(R.id.gallery_group_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, folders.findViewById(R.id.video_list).getVisibility());
    }

    @Test
    public void aVideoWithoutAMimeTypeIsLeftOut() throws Exception {
        // This clip has the same age and duration as an accepted one but no MIME type; the count
        // stays 2, so Download gets no row.
        video("Download/clip.mp4", null, 12000, 0);
        SortVideoActivity folders = Robolectric.buildActivity(SortVideoActivity.class).setup().get();
        ListView list = folders.findViewById(R.id.video_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    private void video(String path, String type, int duration, int daysOld) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The long literal keeps daysOld times one day in milliseconds from overflowing int, which
        // would happen from 25 days on (2,160,000,000 exceeds 2,147,483,647); for old.mp4 it goes
        // back 34,560,000,000 ms.
        file.setLastModified(System.currentTimeMillis() - daysOld * 86400000L);
        media.addVideo(file, type, duration);
    }
}
