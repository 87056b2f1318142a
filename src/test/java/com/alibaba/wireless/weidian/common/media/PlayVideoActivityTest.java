/*
 * Opens the video player through its declared intent action with a URL-encoded address and drives
 * it through Robolectric's media player and surface shadows. Each test registers a clip's duration
 * and preparation delay for a data source, then opens the player, fires surface creation and
 * advances the main looper to reach playback, the end of the clip, the status bar or a timeout. A
 * local server serves the clip's bytes, so a played clip is also cached and a second open plays
 * the cached copy. The create listener gives every new player a 640 by 360 video size.
 */
package com.alibaba.wireless.weidian.common.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.wireless.util.VideoFileCache;
import com.alibaba.wireless.weidian.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The player in the app as the manifest declares it, opened by its action as the page's playvideo call does. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {
    private static final String URL = "http://video.market.example/v/sample.mp4";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The local server answers the clip download that fills the player's cache.
        server = new LocalServer().start();
        // Each media player created during the test gets a 640 by 360 video size through its
        // shadow's private fields.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playsAShortClipCachesItAndPlaysTheCopyNextTime() throws Exception {
        // A 12000 ms clip with zero preparation delay, short enough that the status bar stays
        // invisible.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(12000, 0));
        PlayVideoActivity screen = open(URL);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.play_status_bar).getVisibility());
        // Playback begins only after the surface callbacks run, which this helper triggers by
        // hand.
        surfaceCreated(screen);
        MediaPlayer player = ReflectionHelpers.getField(screen, "mMediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.playvideo_progress_layout).getVisibility());

        byte[] served;
        // The expected bytes come from the same resource the local server serves for this URL.
        try (InputStream in = LocalServer.class.getResourceAsStream("files/video.market.example/v/sample.mp4")) {
            served = in.readAllBytes();
        }
        VideoFileCache cache = new VideoFileCache(screen);
        // The cache fills off the main thread, so this polls up to 100 times at 50 ms, about five
        // seconds in all.
        for (int i = 0; i < 100 && cache.get(URL) == null; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(served, cache.get(URL));
        // Advancing 13 seconds passes the end of the 12-second clip, after which the player
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(13, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());

        // The cached copy is played from temp.mp4 in the cache directory, so that path gets its
        // own media info too.
        String copy = RuntimeEnvironment.getApplication().getCacheDir() + File.separator + "temp.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(12000, 0));
        PlayVideoActivity again = open(URL);
        MediaPlayer second = ReflectionHelpers.getField(again, "mMediaPlayer");
        // The second player's data source is the copy, not the URL, which shows the cache was
        // used.
        assertEquals(DataSource.toDataSource(copy), shadowOf(second).getDataSource());
        assertArrayEquals(served, Files.readAllBytes(new File(copy).toPath()));
    }

    @Test
    public void aLongClipHasTheStatusBarThatPausesAndResumes() {
        // 65000 ms is long enough to get the status bar, shown at 0.75 alpha with a duration of
        // 01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(65000, 0));
        PlayVideoActivity screen = open(URL);
        surfaceCreated(screen);
        MediaPlayer player = ReflectionHelpers.getField(screen, "mMediaPlayer");
        assertEquals("01:05", ((TextView) screen.findViewById(R.id.tv_durationTime)).getText().toString());
        assertEquals(0.75f, screen.findViewById(R.id.status_bar_layout).getAlpha(), 0f);

        // The start/pause button toggles: the first click pauses and the second resumes.
        screen.findViewById(R.id.bt_startPause).performClick();
        assertFalse(player.isPlaying());
        screen.findViewById(R.id.bt_startPause).performClick();
        assertTrue(player.isPlaying());
        // Six seconds on, the seek bar holds between 5000 and 6000 ms and the status bar has faded
        // to zero alpha.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        int shown = ((SeekBar) screen.findViewById(R.id.play_seekbar)).getProgress();
        assertTrue(shown >= 5000 && shown <= 6000);
        // The played text counts whole seconds; for example 5400 ms gives 00:05, and the fixed
        // 00:0 prefix fits because the value is 5 or 6.
        assertEquals("00:0" + shown / 1000, ((TextView) screen.findViewById(R.id.tv_playedTime)).getText().toString());
        assertEquals(0f, screen.findViewById(R.id.status_bar_layout).getAlpha(), 0f);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUnplayableClipShowsTheErrorDialogAndALateOneTheTimeout() {
        // No media info is registered for this address; the player shows its cannot-play status
        // and a popup.
        PlayVideoActivity broken = open("http://video.market.example/v/missing.mp4");
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("该视频无法播放", ((TextView) broken.findViewById(R.id.tv_playvideo_status)).getText().toString());
        // The popup's first button closes the player.
        dialog.getContentView().findViewById(R.id.v5_dialog_button1).performClick();
        assertTrue(broken.isFinishing());

        // A preparation delay of -1 means the shadow never completes preparation, so only the
        // player's own timeout can end the wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(12000, -1));
        PlayVideoActivity slow = open(URL);
        // At 29 seconds the progress layout is still shown; one more second reaches 30 and the
        // network status text appears.
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, slow.findViewById(R.id.playvideo_progress_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        TextView status = (TextView) slow.findViewById(R.id.tv_playvideo_status);
        assertEquals("网络不给力，请检查网络", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    /** Opens the player as the JS bridge does: the action with the encoded URL. */
    private static PlayVideoActivity open(String url) {
        // The extra carries the URL encoded, and the assertion below checks that the manifest maps
        // this action to the player class.
        Intent intent = new Intent("android.alibaba.action.playvideo").putExtra("videoUrl", URLEncoder.encode(url));
        assertEquals(PlayVideoActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        PlayVideoActivity screen = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // Idling runs the work posted during setup before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void surfaceCreated(PlayVideoActivity screen) {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) screen.findViewById(R.id.surfaceview_playback)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list cannot
        // disturb the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
