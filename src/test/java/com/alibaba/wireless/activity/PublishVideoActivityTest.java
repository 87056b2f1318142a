/*
 * Tests the screen that publishes a recorded video to a marketing activity, working against the
 * local server and the page-call helpers of the base class. Before each test, a sample MP4 is
 * copied to external storage, and the screen is opened for it as the recorder would open it. The
 * screen uploads the file, loads five screenshots as cover choices, and for marketing scenes
 * fetches four tags. It then checks the title and tag rules, publishes, and answers the page's
 * choosevideo call. Tests check both the server's media and video records and that answer. The
 * nested shadow keeps managed dialogs as real Dialog objects so the screen's showDialog and
 * dismissDialog calls work.
 */
package com.alibaba.wireless.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.model.ActiveModel;
import com.duanqu.qupai.recorder.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishVideoActivityTest.ManagedDialogs.class)
public class PublishVideoActivityTest extends VideoPageTest {

    /** Managed dialogs as the platform makes them: through onCreateDialog(id, args). */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        /**
         * The Activity instance this shadow stands behind, used to call its own onCreateDialog.
         */
        @RealObject
        private Activity activity;
        /**
         * One Dialog per id, built on the first show and reused after that, so a dismiss reaches
         * the same object that was shown.
         */
        private final Map<Integer, Dialog> dialogs = new HashMap<>();

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            // Only the first show of an id builds the dialog, so the args of later shows never
            // reach onCreateDialog.
            if (!dialogs.containsKey(id)) {
                // onCreateDialog(int, Bundle) is protected, so it is reached through reflection
                // with its exact parameter types.
                dialogs.put(id, ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                        ReflectionHelpers.ClassParameter.from(int.class, id),
                        ReflectionHelpers.ClassParameter.from(Bundle.class, args)));
            }
            dialogs.get(id).show();
            return true;
        }

        @Implementation
        protected void dismissDialog(int id) {
            // Dismissing an id that was never shown throws, so a stray dismiss fails the test
            // instead of passing silently.
            if (dialogs.get(id) == null) {
                throw new IllegalArgumentException("no dialog " + id);
            }
            dialogs.get(id).dismiss();
        }
    }

    /**
     * The five cover thumbnails; the index clicked becomes the number in the cover URL, for
     * example index 2 gives ".../2.png".
     */
    private static final int[] SHOTS = {R.id.imageview00, R.id.imageview01, R.id.imageview02, R.id.imageview03,
            R.id.imageview04};
    private File video;

    @Before
    public void setUpVideo() throws Exception {
        // The name follows the form of the recorder's output files under alibaba_video.
        video = new File(Environment.getExternalStorageDirectory(), "alibaba_video/video_0101_10-00-00-000.mp4");
        video.getParentFile().mkdirs();
        // A fresh copy for each test gives the upload real bytes to compare; try-with-resources
        // closes the resource stream.
        try (InputStream in = LocalServer.class.getResourceAsStream("files/video.market.example/v/sample.mp4")) {
            Files.write(video.toPath(), in.readAllBytes());
        }
    }

    @Test
    public void uploadsPicksTheCoverTagsAndPublishesToTheActivity() throws Exception {
        // Opens the page call for activity 1001 in a marketing scene; its answer is read later
        // through chooseCall.
        chooseVideo(1001, "春季新品短视频", "marketing");
        PublishVideoActivity screen = publish("marketing");
        assertEquals("春季新品短视频", ((TextView) screen.findViewById(R.id.v5_myali_setting_title)).getText().toString());
        shotsLoaded(screen);
        String uploadId = screen.<com.alibaba.wireless.view.UploadVideoView>findViewById(R.id.upload_video_view).getUploadId();
        // The bytes the server received under this upload id must equal the file on disk.
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.uploaded("upload.video.example/upload/" + uploadId));
        ViewGroup tags = screen.findViewById(R.id.multi_media_tags_layout);
        // The tag list arrives after the screen opens, so the test waits for all four before
        // clicking.
        waitFor(() -> tags.getChildCount() == 4);
        assertEquals("女装", ((TextView) tags.getChildAt(0)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_title)).setText("春装新品实拍");
        tags.getChildAt(0).performClick();
        // Choosing tags 0 and 2 is what turns into ids 3 and 9 below: ",3,9," in the media record
        // and "3,9" in the video record.
        tags.getChildAt(2).performClick();
        // The third thumbnail picks screenshot 2 as the cover.
        screen.findViewById(SHOTS[2]).performClick();
        screen.findViewById(R.id.btn_publish).performClick();
        waitFor(screen::isFinishing);

        // The screen finishes with result code 30 after a successful publish.
        assertEquals(30, shadowOf(screen).getResultCode());
        JSONObject answer = answer(chooseCall);
        assertTrue(answer.getBooleanValue("ok"));
        assertEquals("50001", answer.getJSONObject("data").getString("mediaId"));
        JsonObject media = server.list("medias").get(0).getAsJsonObject();
        assertEquals("50001", LocalServer.str(media, "mediaId"));
        assertEquals("1001", LocalServer.str(media, "activeId"));
        assertEquals("春装新品实拍", LocalServer.str(media, "title"));
        assertEquals(",3,9,", LocalServer.str(media, "tags"));
        assertEquals("http://snapshots.video.example/" + uploadId + "/2.png", LocalServer.str(media, "coverPic"));
        assertEquals("m100001", LocalServer.str(media, "memberId"));
        JsonObject added = server.list("videos").get(0).getAsJsonObject();
        assertEquals("100001", LocalServer.str(added, "userId"));
        assertEquals("3,9", LocalServer.str(added, "tags"));
    }

    @Test
    public void publishingWantsATitleAndTagsAndTakesTwoTagsAtMost() throws Exception {
        // No choosevideo call is opened here, since this test never publishes.
        PublishVideoActivity screen = publish("marketing");
        shotsLoaded(screen);
        ViewGroup tags = screen.findViewById(R.id.multi_media_tags_layout);
        waitFor(() -> tags.getChildCount() == 4);

        // An empty title is rejected first, with its own toast.
        screen.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入视频标题", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_title)).setText("  工厂  ");
        screen.findViewById(R.id.btn_publish).performClick();
        assertEquals("请选择标签，最多两个", ShadowToast.getTextOfLatestToast());
        // With two tags already chosen, the third click is refused and the tag stays unselected.
        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).performClick();
        }
        assertFalse(tags.getChildAt(2).isSelected());
        // Dropping tag 0 frees a slot, so tag 2 can now be selected.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        assertTrue(tags.getChildAt(2).isSelected());
        // None of the failed attempts sent a video to the server.
        assertEquals(0, server.list("videos").size());
    }

    @Test
    public void aPlainUploadAnswersThePageWithTheVideoAndItsCover() throws Exception {
        chooseVideo(1001, "春季新品短视频", "offer");
        PublishVideoActivity screen = publish("offer");
        // An offer scene hides the tags and labels the button "完成".
        assertEquals(View.GONE, screen.findViewById(R.id.tagsView).getVisibility());
        assertEquals("完成", ((TextView) screen.findViewById(R.id.btn_publish)).getText().toString());
        shotsLoaded(screen);
        screen.findViewById(R.id.btn_publish).performClick();
        waitFor(screen::isFinishing);

        JSONObject answer = answer(chooseCall).getJSONObject("data");
        assertEquals("50001", answer.getString("mediaId"));
        String uploadId = LocalServer.str(server.list("videos").get(0).getAsJsonObject(), "uploadId");
        // With no thumbnail tapped, the cover defaults to screenshot 0.
        assertEquals("http://snapshots.video.example/" + uploadId + "/0.png", answer.getString("coverUrl"));
        // The video's title is recorded as "offer", the scene type passed in, and no media record
        // is made.
        assertEquals("offer", LocalServer.str(server.list("videos").get(0).getAsJsonObject(), "title"));
        assertEquals(0, server.list("medias").size());
    }

    @Test
    public void aFailedUploadGivesNoCoverAndOffersARetryThatUploads() throws Exception {
        // With the server down from the start, the upload fails and the failure layout shows.
        server.stop();
        PublishVideoActivity screen = publish("offer");
        View failed = screen.findViewById(R.id.failure_layout);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertFalse(screen.findViewById(R.id.btn_publish).isEnabled());
        // performClick still runs the click handler of the disabled button, which shows the
        // missing-cover toast.
        screen.findViewById(R.id.btn_publish).performClick();
        assertEquals("获取封面图失败，请点击任意空白缩略图重新获取缩略图", ShadowToast.getTextOfLatestToast());
        server.start();
        // Once the server is back, the retry uploads again and loads the screenshots, which
        // enables publishing.
        screen.findViewById(R.id.again_upload).performClick();
        shotsLoaded(screen);
        assertEquals(View.GONE, failed.getVisibility());
        assertTrue(screen.findViewById(R.id.btn_publish).isEnabled());
    }

    @Test
    public void refreshingTheTagsAsksForTheScreensActivity() throws Exception {
        // The tag request fails while the server is down, which shows the refresh layout.
        server.stop();
        PublishVideoActivity screen = publish("marketing");
        View refresh = screen.findViewById(R.id.refresh_tag_layout);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        server.start();
        // The refresh asks for the tags of this screen's activity again, and they now arrive.
        screen.findViewById(R.id.refresh_button).performClick();
        ViewGroup tags = screen.findViewById(R.id.multi_media_tags_layout);
        waitFor(() -> tags.getChildCount() == 4);
        assertEquals("女装", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    /** Opens publishing as the recorder does, for a scene of the activity 1001. */
    private PublishVideoActivity publish(String sceneType) {
        ActiveModel active = new ActiveModel();
        active.setActiveId(1001);
        active.setActiveName("春季新品短视频");
        active.setSceneType(sceneType);
        // isEncode is passed as false, matching the extra the recorder sends.
        Intent intent = new Intent(app, PublishVideoActivity.class).putExtra("fileName", video.getPath())
                .putExtra("isEncode", Boolean.FALSE).putExtra("activeModel", active);
        // setup() takes the activity through create, start and resume, so the upload starts before
        // this returns.
        return Robolectric.buildActivity(PublishVideoActivity.class, intent).setup().get();
    }

    /** Waits for the upload, the screenshots and their pictures. */
    private void shotsLoaded(PublishVideoActivity screen) throws Exception {
        // Publishing is enabled only after the upload, so the test waits for every thumbnail to
        // have a picture and for the button to turn on.
        waitFor(() -> {
            for (int id : SHOTS) {
                if (((ImageView) screen.findViewById(id)).getDrawable() == null) {
                    return false;
                }
            }
            return screen.findViewById(R.id.btn_publish).isEnabled();
        });
    }
}
