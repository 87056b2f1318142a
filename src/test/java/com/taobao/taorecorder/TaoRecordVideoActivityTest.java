/*
 * Drives the video recording and preview screens with the media stack replaced by two shadows.
 * ClipRecorder writes a real mp4 whose single text track lasts as long as the recorder ran, and
 * records that length per output path. FrameRetriever answers a duration of 1000, 96 for every
 * other key and a 96x96 frame. setUp starts the app, adds a back camera, mounts external storage
 * and collects the success and error broadcasts. The main test records three clips, deletes the
 * last, merges, confirms in the play screen and checks the saved video and its cover. The other
 * test leaves the screen with no clip.
 */
package com.taobao.taorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.TestEnv;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TaoRecordVideoActivityTest.ClipRecorder.class,
        TaoRecordVideoActivityTest.FrameRetriever.class})
public class TaoRecordVideoActivityTest {

    /** The device's recorder: writes an mp4 (one text track) as long as the clip was recorded. */
    @Implements(MediaRecorder.class)
    public static class ClipRecorder extends ShadowMediaRecorder {
        /**
         * Static and keyed by output path, so the test can look up each clip's length in ms after
         * the activity made it.
         */
        public static final Map<String, Long> written = new HashMap<>();
        private long startedAt;

        @Implementation
        protected void start() {
            super.start();
            // SystemClock here is Robolectric's and moves as the main looper is advanced, so the
            // clip length follows the idleFor steps in hold.
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            Movie movie = new Movie();
            TextTrackImpl track = new TextTrackImpl();
            // Stored before the track line is built, so the file and the map hold the same length.
            written.put(getOutputPath(), SystemClock.uptimeMillis() - startedAt);
            // One subtitle line spans 0 to the recorded length, so the built track lasts exactly
            // that long.
            track.getSubs().add(new TextTrackImpl.Line(0, written.get(getOutputPath()), "clip"));
            movie.addTrack(track);
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // DefaultMp4Builder turns the movie into an mp4 container, written through the
                // file's channel.
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            } catch (Exception e) {
                // stop declares no checked exception, so a build or write failure is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's decoder: a frame of any video. */
    @Implements(MediaMetadataRetriever.class)
    public static class FrameRetriever extends ShadowMediaMetadataRetriever {
        @Implementation
        protected String extractMetadata(int key) {
            // Every key other than duration, such as width and height, reads as 96.
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "1000" : "96";
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
            return Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        }
    }

    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestEnv.startApp();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The only camera the shadow reports.
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentFilter filter = new IntentFilter("com.taobao.taorecorder.action.success_action");
        filter.addAction("com.taobao.taorecorder.action.error_action");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Test
    public void recordsMergesPreviewsAndSavesClipAndCover() throws Exception {
        TaoRecordVideoActivity recorder = Robolectric.buildActivity(TaoRecordVideoActivity.class).setup().get();
        // The activity's surface callbacks are fired by hand, as the fake holder does not create a
        // surface.
        surfaceCreated((SurfaceView) recorder.findViewById(R.id.camera_view));
        View button = recorder.findViewById(R.id.iv_Recorderbg);
        // Clips of about 1800, 1500 and 600 ms; the asserts below expect them as temp_0, temp_1
        // and temp_2.
        hold(button, 1800);
        hold(button, 1500);
        hold(button, 600);
        // The two clicks together remove only the third clip. The asserts check that temp_2 is
        // gone and that the merge holds the other two.
        recorder.findViewById(R.id.btn_delete_last_clip).performClick();
        recorder.findViewById(R.id.btn_delete_last_clip).performClick();
        recorder.findViewById(R.id.iv_ok).performClick();

        ShadowActivity shadow = shadowOf(recorder);
        // The merge is not finished when the click returns, so the test polls until the preview is
        // started for a result.
        TestEnv.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        String merged = preview.getStringExtra("tempVideoPath");
        String dir = new File(merged).getParent();
        assertFalse(new File(dir, "temp_2.mp4").exists());
        // The merged length must equal the sum of the two kept clips' recorded lengths, in ms.
        assertEquals(ClipRecorder.written.get(dir + "/temp_0.mp4") + ClipRecorder.written.get(dir + "/temp_1.mp4"),
                durationMs(merged));
        // Kept for comparison with the saved video, since the merged file is deleted on confirm.
        byte[] clip = Files.readAllBytes(new File(merged).toPath());

        Activity play = Robolectric.buildActivity(TaoPlayRecordVideoActivity.class, preview).setup().get();
        play.findViewById(R.id.tv_previewok).performClick();
        TestEnv.waitFor(() -> !broadcasts.isEmpty());
        Intent success = broadcasts.get(0);
        assertEquals("com.taobao.taorecorder.action.success_action", success.getAction());
        String video = success.getStringExtra("videoPath");
        // The saved video goes under idlefish_video in external storage, with a VID_ prefix.
        assertTrue(video.startsWith(Environment.getExternalStorageDirectory().getPath() + "/idlefish_video/VID_"));
        assertArrayEquals(clip, Files.readAllBytes(new File(video).toPath()));
        // The cover shares the video's path with .jpg. It is non-empty because FrameRetriever
        // supplies a bitmap.
        assertEquals(video.replace(".mp4", ".jpg"), success.getStringExtra("coverPath"));
        assertTrue(new File(video.replace(".mp4", ".jpg")).length() > 0);
        assertFalse(new File(merged).exists());
        assertTrue(play.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
    }

    @Test
    public void leavingWithoutAClipSendsTheErrorBroadcast() {
        // Runs the whole lifecycle with no recording, then idles the looper so the error broadcast
        // is delivered.
        Robolectric.buildActivity(TaoRecordVideoActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2002", broadcasts.get(0).getStringExtra("errorCode"));
    }

    private static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates a copy so a callback that changes the holder's list during surfaceCreated
        // cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** A long press held for ms after recording starts. */
    private static void hold(View view, long ms) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the screen times clips by the wall clock, the looper by its own: both go on
        for (long t = 0; t < 250 + ms; t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the work posted by the release, so the clip is stopped before the next action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long durationMs(String path) throws Exception {
        long sum = 0;
        Track track = MovieCreator.build(path).getTracks().get(0);
        for (long d : track.getSampleDurations()) {
            sum += d;
        }
        assertNotNull(track);
        // Sample durations are in timescale units, and multiplying before dividing keeps ms
        // precision. For example, 3300 units at timescale 1000 gives 3300 ms.
        return sum * 1000 / track.getTrackMetaData().getTimescale();
    }
}

