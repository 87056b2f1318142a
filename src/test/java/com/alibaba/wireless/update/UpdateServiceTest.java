/*
 * Runs UpdateService through its start command against the local server, covering the manual check
 * and the gray-release check on start. Each test builds the service with an intent, waits for a
 * dialog showing a given text, and presses its button. assertInstallOffered then checks that the
 * started view intent points to the downloaded APK in the appUpdate external files folder and that
 * the file's MD5 matches the server's record. The server's appUpdate entry is edited before the
 * start to reach the unknown-size and already-newest cases.
 */
package com.alibaba.wireless.update;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.wireless.update.view.V6CheckDialog;
import com.alibaba.wireless.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import localserver.LocalServer;
import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's manual check and the gray-release check on start, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        app = RuntimeEnvironment.getApplication();
        TestEnv.startApp();
        // External storage is reported as mounted so the downloaded APK can be written under
        // external files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void manualCheckDownloadsTheNewVersionAndOffersItsInstall() throws Exception {
        start(new Intent(app, UpdateService.class).putExtra("isManual", true));
        // The prompt offering to download the new version.
        Dialog ask = waitForDialog("发现新版本，是否立即下载？");
        // The first dialog ever shown is the check-in-progress dialog. It must no longer be
        // showing once the prompt appears.
        Dialog checking = ShadowDialog.getShownDialogs().get(0);
        assertTrue(checking instanceof V6CheckDialog && !checking.isShowing());
        // Button 1 accepts the download.
        ask.findViewById(R.id.v5_dialog_button1).performClick();

        Dialog install = waitForDialog("是否安装？");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // By the time the install prompt shows, a notification with id 1002 has been posted.
        assertNotNull(shadowOf(nm).getNotification(1002));
        install.findViewById(R.id.v5_dialog_button1).performClick();
        assertInstallOffered();
    }

    @Test
    public void manualCheckWithAnUnknownSizeStillDownloadsAndOffersTheInstall() throws Exception {
        // A size of 0 must not stop the download or the install prompt.
        server.store.getAsJsonObject("appUpdate").addProperty("size", 0);
        start(new Intent(app, UpdateService.class).putExtra("isManual", true));
        waitForDialog("发现新版本，是否立即下载？").findViewById(R.id.v5_dialog_button1).performClick();
        waitForDialog("是否安装？").findViewById(R.id.v5_dialog_button1).performClick();
        assertInstallOffered();
    }

    @Test
    public void manualCheckOnTheNewestVersionSaysSo() throws Exception {
        // Setting the server's version to the app's own makes the installed version the newest, so
        // the not-available hint shows.
        server.store.getAsJsonObject("appUpdate").addProperty("version", AppUtil.getVersionName());
        start(new Intent(app, UpdateService.class).putExtra("isManual", true));
        waitForDialog(app.getString(R.string.update_not_available_hint));
    }

    @Test
    public void grayStrategyOneOnWifiDownloadsFirstThenOffersTheInstall() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network. Its type name is also set, through reflection, to WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        start(new Intent(app, UpdateService.class));
        // On Wi-Fi the package is downloaded first, and the dialog then says it is ready.
        Dialog ready = waitForDialog("已在Wi-Fi下为您准备好新版本的安装包");
        ready.findViewById(R.id.update_dialog_sure_btn).performClick();
        assertInstallOffered();
    }

    @Test
    public void grayStrategyTwoForcesThePromptOneOffWifiPromptsZeroAndThreeDoNothing() throws Exception {
        // The first two starts must show nothing. The third, with a city, shows a prompt naming
        // 1.1.0 that cannot be cancelled.
        start(new Intent(app, UpdateService.class).putExtra("userId", "gray0"));
        start(new Intent(app, UpdateService.class).putExtra("userId", "gray3"));
        start(new Intent(app, UpdateService.class).putExtra("city", "杭州"));
        Dialog forced = waitForDialog("1.1.0");
        assertFalse(shadowOf(forced).isCancelable());
        // A plain start adds a second dialog, and this one can be cancelled.
        start(new Intent(app, UpdateService.class));
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // Sleeping and idling gives any late dialog a chance to appear. The count staying at 2
        // shows the first two starts showed none.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    private void start(Intent intent) {
        // Calls create and then startCommand with flags 0 and start id 1, like a first start of
        // the service.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    private void assertInstallOffered() throws Exception {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The APK must lie directly in the appUpdate external files folder.
        assertEquals(app.getExternalFilesDir("appUpdate"), new File(view.getData().getPath()).getParentFile());
        byte[] apk = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        StringBuilder md5 = new StringBuilder();
        // Two uppercase hex digits per byte, to match the md5 text kept in the server's store.
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02X", b));
        }
        assertEquals(LocalServer.str(server.store.getAsJsonObject("appUpdate"), "md5"), md5.toString());
    }

    /** The latest dialog, once it is showing a text view with the text. */
    public static Dialog waitForDialog(String text) throws Exception {
        // Polls until the latest dialog is showing and has the text somewhere in its view tree.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), text);
        });
        // Read again after polling; this is the matching dialog unless another appears in between.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean hasText(android.view.View v, String text) {
        // Depth-first search: a matching TextView ends it, and a ViewGroup's children are searched
        // in order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
