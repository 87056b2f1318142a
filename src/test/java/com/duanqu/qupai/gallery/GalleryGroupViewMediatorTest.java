/*
 * Builds three empty video files with set modification times and durations and hands them to a
 * GalleryGroupViewMediator on a ListView. It then checks the groups and grid cells that the
 * adapter builds: two videos fall on today and one two days before. The same list of beans is
 * shared by the GalleryManager and the mediator.
 */
package com.duanqu.qupai.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.bean.VideoInfoBean;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.utils.AsynImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryGroupViewMediatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<VideoInfoBean> videos = new ArrayList<>();

    @Test
    public void groupsVideosByDayNewestFirstWithTheirDurations() throws Exception {
        long day = GalleryGroupViewMediator.MILLISEC_PER_DAY;
        // Rounds the clock down to a multiple of MILLISEC_PER_DAY, so today + 10000 and today +
        // 20000 share a day and today - 2 * day lies two days earlier.
        long today = System.currentTimeMillis() / day * day;
        video("a.mp4", today + 10000, 61500);
        video("b.mp4", today + 20000, 5000);
        video("c.mp4", today - 2 * day, 9400);

        ListView list = new ListView(app);
        new GalleryGroupViewMediator(list, new GalleryManager(app, app.getFilesDir().getPath(), videos), videos,
                new AsynImageLoader(app.getContentResolver()));
        ListAdapter groups = list.getAdapter();
        // Only one group is reported before any row is built; the count rises to 2 after
        // getView(0).
        assertEquals(1, groups.getCount());

        View row = groups.getView(0, null, list);
        assertEquals(2, groups.getCount());
        GridLayout grid = (GridLayout) row.findViewById(R.id.gallery_group_item_grid);
        assertEquals(2, grid.getChildCount());
        // b.mp4 was modified 10 s after a.mp4, so newest first puts it in the first cell.
        assertEquals("b.mp4", ((GalleryItemViewMediator) grid.getChildAt(0).getTag()).getData().path.getName());
        assertEquals("0:05", ((TextView) grid.getChildAt(0).findViewById(R.id.gallery_grid_item_desc)).getText());
        // 61500 ms shows as 1:02, so 61.5 s is rounded up to the next second.
        assertEquals("1:02", ((TextView) grid.getChildAt(1).findViewById(R.id.gallery_grid_item_desc)).getText());

        // Passing the first row as the convert view checks that it is refilled with the older
        // group's single video.
        View older = groups.getView(1, row, list);
        assertEquals(1, ((GridLayout) older.findViewById(R.id.gallery_group_item_grid)).getChildCount());
    }

    private void video(String name, long modified, int duration) throws Exception {
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        // Set after creation so this time, not the moment of creation, decides the file's day.
        file.setLastModified(modified);
        VideoInfoBean bean = new VideoInfoBean();
        bean.setFilePath(file.getPath());
        bean.setDuration(duration);
        videos.add(bean);
    }
}
