/*
 * Checks three screens once TestEnv has started the app. MainActivity shows the paths from a
 * success broadcast and opens TaoWVPlayRecordVideoActivity. That player plays a clip and toggles
 * on tap, or toasts an error for a clip that fails to open. The scroll list opens
 * XianyuVideoDetailActivity, which asks before playing off Wi-Fi. Media comes from
 * ShadowMediaPlayer data sources registered before each player is built, and surfaces are created
 * by hand since the fake holders never do it.
 */
package com.taobao.taorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import localserver.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class TaorecorderScreensTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.startApp();
    }

    @Test
    public void mainShowsTheSavedClipAndPlaysIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // LocalBroadcastManager delivers on the main looper, hence the idle below.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.taobao.taorecorder.action.success_action")
                        .putExtra("videoPath", "/sdcard/v.mp4").putExtra("coverPath", "/sdcard/v.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each path is printed after its key and followed by a \r\n line break.
        assertEquals("videoPath:/sdcard/v.mp4\r\ncoverPath:/sdcard/v.jpg\r\n",
                ((TextView) main.findViewById(R.id.tv_filepath)).getText().toString());

        // recordvideo4, called with a null view, starts the player activity, which is read back
        // from the shadow.
        main.recordvideo4(null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(TaoWVPlayRecordVideoActivity.class.getName(), play.getComponent().getClassName());
        // Registers a 3000 ms clip for the path before the player is built, so its data source can
        // be set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/v.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        TaoWVPlayRecordVideoActivity player = Robolectric.buildActivity(TaoWVPlayRecordVideoActivity.class, play).setup().get();
        // Creating the surface is what starts playback, which is read through the private
        // mMediaPlayer field.
        surfaceCreated((SurfaceView) player.findViewById(R.id.sv_wvvideo));
        MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
        assertTrue(mp.isPlaying());
        // The first tap pauses and shows the play button; the second resumes.
        player.findViewById(R.id.rl_center).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_playbutton).getVisibility());
        player.findViewById(R.id.rl_center).performClick();
        assertTrue(mp.isPlaying());
    }

    @Test
    public void playerShowsTheErrorForAClipThatCannotBeOpened() {
        // Setting this path as the data source throws the IOException, which the screen turns into
        // the error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), new IOException("no such file"));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), TaoWVPlayRecordVideoActivity.class)
                .putExtra("videoPath", "/sdcard/gone.mp4");
        TaoWVPlayRecordVideoActivity player = Robolectric.buildActivity(TaoWVPlayRecordVideoActivity.class, play).setup().get();
        surfaceCreated((SurfaceView) player.findViewById(R.id.sv_wvvideo));
        assertEquals(player.getString(R.string.taorecorder_videoerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailAsksOffWifiThenPlaysAndPauses() {
        String url = "http://media.example/videos/sample/video.mp4";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network makes the detail screen ask before playing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));

        XianyuVideoScrollActivity list = Robolectric.buildActivity(XianyuVideoScrollActivity.class).setup().get();
        // Tapping the list's video starts the detail screen with its URL.
        list.findViewById(R.id.textureView).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(url, detail.getStringExtra("videoUrl"));

        XianyuVideoDetailActivity screen = Robolectric.buildActivity(XianyuVideoDetailActivity.class, detail).setup().get();
        TextureView texture = (TextureView) screen.findViewById(R.id.textureView);
        // Reports the texture ready at 100x100, the point where the detail screen checks the
        // network and shows the dialog.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为非wifi环境，是否播放视频？", shadowOf(ask).getMessage().toString());
        // Agreeing starts playback once the posted work runs, so the play button hides; a tap on
        // the texture then pauses and shows it again.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View playButton = screen.findViewById(R.id.iv_playbutton);
        assertEquals(View.GONE, playButton.getVisibility());
        texture.performClick();
        assertEquals(View.VISIBLE, playButton.getVisibility());
    }

    private static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Fires surfaceCreated on each callback the screen registered on the fake holder.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
