/*
 * Tests the video recorder screen with shadows that write clip files and read frames. Before each
 * test, a back camera and mounted external storage are set up. Touches and timed looper steps
 * stand in for the record button being held. One test records clips, deletes the last, merges, and
 * checks the intent that opens publishing. Others check the popup for a seller who is not in the
 * activity, and the preview size inside a portrait frame. The static map of written clips is
 * shared with the shadow and is cleared before each test.
 */
package com.alibaba.wireless.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.model.ActiveModel;
import com.duanqu.qupai.recorder.R;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.taobao.taorecorder.TaoRecordVideoActivityTest.ClipRecorder;
import com.taobao.taorecorder.TaoRecordVideoActivityTest.FrameRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ClipRecorder.class, FrameRetriever.class})
public class RecordVideoActivityTest extends VideoPageTest {

    @Before
    public void setUpDevices() {
        // The recorder shadow's static map of clip path to length survives across tests, so it is
        // emptied first.
        ClipRecorder.written.clear();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as facing back, so the recorder has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // With storage mounted, the recorder can write its clip and merged files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void recordsClipsDropsTheDeletedOneMergesAndOpensPublish() throws Exception {
        RecordVideoActivity recorder = record(1001, "春季新品短视频");
        // Fires the surface callbacks by hand, so the recorder sees a ready preview surface.
        surfaceCreated((SurfaceView) recorder.findViewById(R.id.camera_view));
        View button = recorder.findViewById(R.id.iv_Recorderbg);
        tap(button);
        // First clip of about 4.5 s, then a second of about 0.5 s.
        record(4500);
        tap(button);
        tap(button);
        record(500);
        tap(button);
        // Deleting here takes two clicks, and it removes the 500 ms clip.
        recorder.findViewById(R.id.btn_delete_last_clip).performClick();
        recorder.findViewById(R.id.btn_delete_last_clip).performClick();
        tap(button);
        // After the deletion, a clip of about 4 s is recorded.
        record(4000);
        tap(button);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_ok).getVisibility());
        recorder.findViewById(R.id.iv_ok).performClick();

        // The publish screen starts after the merge, which completes after the click, so the test
        // waits for the started intent.
        waitFor(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent publish = shadowOf(recorder).getNextStartedActivity();
        assertEquals(PublishVideoActivity.class.getName(), publish.getComponent().getClassName());
        assertFalse(publish.getBooleanExtra("isEncode", true));
        ActiveModel active = publish.getParcelableExtra("activeModel");
        assertEquals(1001, active.getActiveId());
        assertEquals("marketing", active.getSceneType());
        String merged = publish.getStringExtra("fileName");
        assertTrue(merged.startsWith(RecordVideoActivity.VIDEO_SAVE_PATH + "/video_"));
        // The clip folder is taken from any recorded clip path, since all clips share it.
        String clips = new File(ClipRecorder.written.keySet().iterator().next()).getParent();
        assertFalse(new File(clips, "temp_2.mp4").exists());
        // The merged length must equal the lengths stored under temp_0 and temp_1, so the clip
        // recorded after the deletion is stored as temp_1 and the deleted one is left out.
        assertEquals(ClipRecorder.written.get(clips + "/temp_0.mp4") + ClipRecorder.written.get(clips + "/temp_1.mp4"),
                durationMs(merged));
        assertTrue(recorder.isFinishing());
        // No popup may be left showing once the recorder finishes.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void aSellerOutsideTheActivityIsToldAndLeaves() throws Exception {
        // In activity 1002 the seller has no permission, so a popup tells them, and its button
        // closes the recorder.
        RecordVideoActivity recorder = record(1002, "源头工厂展示");
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
        assertEquals("您没有参加该活动的权限", ((TextView) dialog.getContentView()
                .findViewById(com.alibaba.wireless.divine_common_ui.R.id.v5_button_content)).getText().toString());
        dialog.getContentView().findViewById(com.alibaba.wireless.divine_common_ui.R.id.v5_dialog_button1).performClick();
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void thePreviewKeepsTheCameraAspectInAPortraitFrame() {
        RecordVideoActivity recorder = record(1001, "春季新品短视频");
        // A 1080x1920 frame gives a preview of 1080x1440: the width fills the frame, and the
        // height is 1080 × 4 / 3, which keeps a 4:3 camera aspect.
        recorder.findViewById(R.id.camera_frame).layout(0, 0, 1080, 1920);
        ViewGroup.LayoutParams preview = recorder.findViewById(R.id.camera_view).getLayoutParams();
        assertEquals(1080, preview.width);
        assertEquals(1440, preview.height);
    }

    /** The recorder the page's choosevideo call opens. */
    private RecordVideoActivity record(long activeId, String activeName) {
        // The page's choosevideo call for a marketing scene must start the recorder, and that
        // intent opens it.
        Intent intent = chooseVideo(activeId, activeName, "marketing");
        assertEquals(RecordVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
    }

    private static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list does not
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** A short touch: it starts a clip, or ends the one recording. */
    private static void tap(View view) {
        // Down and up share the same time, so the press has no length and counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the main-thread work the touch posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the wall clock (the clip timer's) and the looper's alike. */
    private static void record(long ms) throws InterruptedException {
        // Moves in 25 ms steps; for example, 4500 ms is 180 sleeps, each paired with a 25 ms
        // looper advance.
        for (long t = 0; t < ms; t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
        }
    }

    private static long durationMs(String path) throws Exception {
        // Only the first track is measured.
        Track track = MovieCreator.build(path).getTracks().get(0);
        long sum = 0;
        for (long d : track.getSampleDurations()) {
            sum += d;
        }
        // The sum is in timescale units; multiplying before dividing keeps precision, so 405000
        // units at a timescale of 90000 give 4500 ms.
        return sum * 1000 / track.getTrackMetaData().getTimescale();
    }
}
