/*
 * Drives the photo picker and preview screens under Robolectric. Photos are written as 8 by 8 PNG
 * files under mounted external storage and registered in a MediaStoreProvider. A screen is opened
 * by having PhotoNav start an intent from the host activity and then building the activity that
 * intent names. Picks are observed through a local broadcast receiver, registered in setUp, that
 * appends each picked URL to picked. Helpers tap the grid's check indicators, open the preview's
 * save menu, and read texts and paths back for the assertions. LocalPhotoLoader's cache is
 * exercised directly on plain image views.
 */
package com.alibaba.wireless.photopicker.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.localphotoloader.Request;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.alibaba.wireless.photopicker.view.ImageGridAdapter;
import com.alibaba.wireless.windvane.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickActivityTest {
    private static final String IMG1 = "http://img.market.example/banner/1.png";
    private static final String IMG2 = "http://img.market.example/banner/2.png";

    private Application app;
    /** The screen the picker is opened from. */
    private Activity host;
    private LocalServer server;
    /**
     * Filled by the receiver from setUp in broadcast order. It is a new list per test, since JUnit
     * builds a new instance.
     */
    private final List<String> picked = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestEnv.startApp();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // External storage is reported as mounted and given 100000 blocks in total, free and
        // available, so saving files there can succeed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Single picks and array picks both end up in the same list, so the tests need not know
        // which broadcast the picker sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new PhotoPickBroadcastManager.PhotoPickedReceiver() {
            @Override
            public void onPickedImage(String url, boolean isOriginal) {
                picked.add(url);
            }

            @Override
            public void onPickedImageArray(ArrayList<String> urls, boolean isOriginal) {
                picked.addAll(urls);
            }
        }, filter(PhotoPickBroadcastManager.ACTION_ADD, PhotoPickBroadcastManager.ACTION_ADD_ARRAY));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void picksLocalPhotosNewestFirstByFolderUpToTheMax() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        // Modification times of 100, 300 and 200 seconds make b the newest, then c, then a.
        String a = photo(media, "DCIM/Camera/a.jpg", 100), b = photo(media, "DCIM/Camera/b.jpg", 300);
        String c = photo(media, "Pictures/Shots/c.png", 200);

        // Send mode, with at most two picks.
        PhotoNav.goPhotoPickActivity(host, PhotoNav.PICK_MODE_SEND, 2);
        PhotoPickActivity activity = start(PhotoPickActivity.class);
        ImageGridAdapter grid = (ImageGridAdapter) ((GridView) activity.findViewById(R.id.grid)).getAdapter();
        // Three photos plus the camera tile make four items. Loading is asynchronous, so the count
        // is polled.
        waitFor(() -> grid.getCount() == 4);
        // The camera tile comes first, then the photos from both folders newest first: b (300), c
        // (200), a (100).
        assertArrayEquals(new String[] {PhotoPickActivity.CAMERA_ITEM, b, c, a}, paths(grid));

        // Positions 1 and 2 are b and c. The third tap, on a, would exceed the maximum of two, so
        // it brings up a dialog instead.
        tapIndicator(grid, 1);
        tapIndicator(grid, 2);
        assertEquals("发送2/4", text(activity, R.id.btn_commit));
        tapIndicator(grid, 3);
        assertEquals("最多只能选择2张图片", text(ShadowDialog.getLatestDialog(), R.id.wave_resend_content));

        activity.findViewById(R.id.btn_category_send).performClick();
        // The folder list is the first child of the popup area.
        ListView folders = (ListView) ((FrameLayout) activity.findViewById(R.id.popaera)).getChildAt(0);
        // Row 0 counts all three photos.
        assertEquals("(3)", text(folders.getAdapter().getView(0, null, folders), R.id.size));
        // Row 2 is the Shots folder, which holds only c.
        View shots = folders.getAdapter().getView(2, null, folders);
        assertEquals("Shots(1)", text(shots, R.id.name) + text(shots, R.id.size));
        // Choosing Shots leaves only c in the grid, with no camera tile.
        folders.performItemClick(shots, 2, 2);
        assertArrayEquals(new String[] {c}, paths(grid));

        // The commit still sends both b and c, so picks made before the folder change survive it.
        activity.findViewById(R.id.btn_commit).performClick();
        // Idling runs the posted broadcast, so the receiver has filled picked before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(b, c), picked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singlePickOpensTheCameraFromItsTile() throws Exception {
        photo(MediaStoreProvider.install(), "DCIM/Camera/a.jpg", 100);
        PhotoNav.goPhotoPickActivity(host, PhotoNav.PICK_MODE_SELECT_SINGLE);
        PhotoPickActivity activity = start(PhotoPickActivity.class);
        GridView gridView = (GridView) activity.findViewById(R.id.grid);
        // One photo plus the camera tile.
        waitFor(() -> gridView.getAdapter().getCount() == 2);

        // Position 0 is the camera tile. Clicking it starts an image-capture request for a result
        // and picks nothing.
        gridView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(picked.isEmpty());
    }

    @Test
    public void previewSavesAPictureAndDownloadsThePickedOnes() throws Exception {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(IMG1, IMG2));
        // Previews two URLs, starting at index 0, in save-all mode.
        PhotoNav.goPhotoPreViewActivity(host, urls, null, 0, PhotoNav.PREVIEW_MODE_SAVE_ALL);
        PreViewActivity preview = start(PreViewActivity.class);
        // The first of two pages.
        assertEquals("1 / 2", text(preview, R.id.pager_selected_save));
        // The folder the preview saves into, under external storage.
        File saveDir = new File(Environment.getExternalStorageDirectory(), "1688SaveImage");

        // Item 0 saves only the current picture, so exactly one file ends up in the folder.
        menuItem(preview, 0).performClick();
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, saveDir.list().length);

        // Item 1 opens the picker over the preview's URLs. Picking both and committing downloads
        // them into the same folder under their own file names.
        menuItem(preview, 1).performClick();
        PhotoPickActivity picker = start(PhotoPickActivity.class);
        ImageGridAdapter grid = (ImageGridAdapter) ((GridView) picker.findViewById(R.id.grid)).getAdapter();
        assertArrayEquals(new String[] {IMG1, IMG2}, paths(grid));
        tapIndicator(grid, 0);
        tapIndicator(grid, 1);
        picker.findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(urls, picked);
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(saveDir, "1.png").length() > 0 && new File(saveDir, "2.png").length() > 0);
    }

    /** A tile given a photo already loaded keeps it when the load it asked for before ends. */
    @Test
    public void aRecycledTileKeepsTheCachedPhotoItWasGivenLast() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        // Both are 8 by 8; b gets the later time.
        Request first = tile(photo(media, "DCIM/Tiles/a.png", 100)), last = tile(photo(media, "DCIM/Tiles/b.png", 200));
        LocalPhotoLoader loader = LocalPhotoLoader.getInstance();
        // Cleared so entries left by earlier tests don't count as cached.
        loader.clearCache();
        ImageView other = new ImageView(app), tile = new ImageView(app), probe = new ImageView(app);
        // Loading last into another view first puts its bitmap in the cache.
        loader.intoView(other, last);
        waitFor(() -> bitmap(other).getWidth() == 8);

        // The tile asks for first, then at once for last, which is already cached. The pending
        // load of first must not replace last when it ends.
        loader.intoView(tile, first);
        loader.intoView(tile, last);
        // Loads first into a probe until its 8-pixel-wide bitmap shows up, by which time first has
        // been decoded.
        waitFor(() -> {
            loader.intoView(probe, first);
            return bitmap(probe).getWidth() == 8;
        });
        // The same Bitmap instance shows that the tile still holds the cached last.
        assertSame(bitmap(other), bitmap(tile));
    }

    private static Request tile(String path) {
        // Resized to 8 by 8 like the files, with an error drawable set.
        return new Request.Builder(path, R.drawable.wave_default_error).resize(8, 8).build();
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the view holds a BitmapDrawable; a null or other drawable throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter f = new IntentFilter();
        for (String action : actions) {
            f.addAction(action);
        }
        return f;
    }

    /** A picture taken at that time (seconds), under external storage. */
    /** A picture file modified at the time (seconds), listed in the store. */
    private static String photo(MediaStoreProvider media, String path, long time) throws Exception {
        // Missing parent folders are created, and the folder's own name becomes the bucket name in
        // the store.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // setLastModified takes milliseconds, so the seconds are multiplied by 1000. Time 300
        // gives 300000.
        f.setLastModified(time * 1000);
        // Registered as an 8 by 8 image under its folder name.
        media.addFile(f, f.getParentFile().getName(), 8, 8);
        return f.getAbsolutePath();
    }

    /** The activity the last started intent asks for, set up. */
    private <T extends Activity> T start(Class<T> type) {
        // The application is checked first, then the host, because PhotoNav may start the intent
        // from either.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        // Fails early if the intent names a different activity than the one asked for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The item of the save menu that the save button opens. */
    private static View menuItem(Activity preview, int position) {
        // Clicking the save button opens the popup, so the latest popup window is that menu.
        preview.findViewById(R.id.btn_save_preview).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView().findViewById(R.id.v6_pop_content);
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapIndicator(ImageGridAdapter grid, int position) {
        // A throwaway parent lets the adapter build a fresh row. Clicking its check layout toggles
        // the pick in the adapter's own state.
        GridView parent = new GridView(RuntimeEnvironment.getApplication());
        grid.getView(position, null, parent).findViewById(R.id.checklayout).performClick();
    }

    private static String[] paths(ImageGridAdapter grid) {
        String[] p = new String[grid.getCount()];
        for (int i = 0; i < p.length; i++) {
            p[i] = grid.getItem(i).mPath;
        }
        return p;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
