/*
 * Exercises the update service end to end under Robolectric. Each test registers UpdateServiceImpl
 * with ServiceManager, initialises it against a fresh LocalServer and triggers a check.
 * Robolectric only records started services, so the test then plays the SDK's download service by
 * hand and feeds its completion intent back to it. The prompted test follows the confirm button
 * through to the installer. The silent test checks that the download is kept in preferences and
 * that nothing opens. The table test rewrites the served priority and the network before each
 * check and classifies what appears.
 */
package com.alibaba.wireless.update.updateversion;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateUtils;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.update.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import localserver.LocalServer;

import static com.alibaba.wireless.update.UpdateServiceTest.waitForDialog;
import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update SDK path: UpdateServiceImpl, Update4MTL against the local server, the SDK's download service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateServiceImplTest {
    /**
     * Created and started anew in each setUp and stopped in tearDown.
     */
    private LocalServer server;
    private Application app;
    private UpdateService update;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        app = RuntimeEnvironment.getApplication();
        ServiceConfig config = new ServiceConfig();
        // The implementation is registered by class name, and the instance every test uses is then
        // obtained through ServiceManager rather than constructed.
        config.registerService(UpdateService.class, UpdateServiceImpl.class.getName());
        ServiceManager.init(app, config);
        update = ServiceManager.get(UpdateService.class);
        // Each test starts from an initialised service; the check itself is started later by
        // initExecute or initSilent.
        update.initUpdate(app, "600000@shop_android_1.0", "alibaba-android", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void promptedReleaseIsDownloadedBySdkServiceAndOpensTheInstaller() throws Exception {
        // The first flag is the one the table test sets for a manual check; here it is true.
        update.initExecute(Robolectric.setupActivity(Activity.class), true, false, true);
        // Clicking the dialog's confirm button is what makes the service start the SDK's download
        // service, whose intent is read next.
        waitForDialog("1.1.0").findViewById(R.id.update_dialog_sure_btn).performClick();
        // getNextStartedService pops the recorded intent, and runSdkService asserts it carries the
        // download-and-install action.
        Intent complete = runSdkService(shadowOf(app).getNextStartedService(), UpdateActionType.ACTION_DOWNLOAD_INSTALL);
        String path = complete.getStringExtra("extra_install_file_path");
        assertEquals(app.getExternalFilesDir("update"), new File(path).getParentFile());
        // The downloaded file's byte length must equal the size the server's appUpdate entry
        // announces; a size of "1024" needs a 1024-byte file.
        assertEquals(LocalServer.str(server.store.getAsJsonObject("appUpdate"), "size"), String.valueOf(new File(path).length()));
        // The completion intent goes back to a new SDK service instance with start id 2; it must
        // open the installer on the downloaded file's path.
        Robolectric.buildService(com.alibaba.android.update.UpdateService.class, complete).create().startCommand(0, 2);
        assertEquals(path, shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void silentUpdateKeepsTheDownloadForLaterWithoutInstalling() throws Exception {
        // Only the application is passed, with no activity. Peek waits for the download start
        // without consuming it, so runSdkService can still pop it.
        update.initSilent(app);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent complete = runSdkService(shadowOf(app).getNextStartedService(), UpdateActionType.ACTION_DOWNLOAD_SILENT);
        assertEquals("title_update_silent", complete.getStringExtra("extra_install_file_title"));
        assertEquals(complete.getStringExtra("extra_install_file_path"), app.getSharedPreferences(UpdateUtils.PREFERENCES,
                Context.MODE_PRIVATE).getString("update_preference_downloaded_file_path", null));
        Robolectric.buildService(com.alibaba.android.update.UpdateService.class, complete).create().startCommand(0, 2);
        // Unlike the prompted case, completing a silent download starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachPriorityByNetworkAndManualCheckPromptsForcesInstallsOrWaits() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each case reads "priority network trigger expected". For example, "5 mobile auto
        // install" serves priority 5 over a mobile connection, calls initExecute with the manual
        // flag false, and expects a service start.
        String[] cases = {
            "3 mobile auto none", "3 mobile manual prompt", "5 mobile auto install", "2 mobile auto prompt",
            "1 mobile auto forced", "4 mobile auto none", "4 wifi auto prompt", "6 wifi auto install",
            "6 mobile manual prompt", "6 mobile auto none", "7 mobile auto prompt", "7 wifi auto install",
            "8 wifi auto forced", "8 mobile auto prompt",
        };
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (String c : cases) {
            String[] p = c.split(" ");
            // Written into the server's store before each check, so the next request the service
            // makes sees the new priority.
            server.store.getAsJsonObject("appUpdate").addProperty("pri", p[0]);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    p[1].equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                    NetworkInfo.State.CONNECTED));
            // Shown dialogs accumulate across iterations, so only dialogs beyond this count belong
            // to the current case.
            int shown = ShadowDialog.getShownDialogs().size();
            update.initExecute(activity, p[2].equals("manual"), false, false);
            String outcome = "none";
            // Polls for up to 2 seconds, idling the main looper every 20 ms, and stops as soon as
            // an outcome is seen. A "none" case therefore always runs out the full 2 seconds.
            for (long end = System.currentTimeMillis() + 2000; outcome.equals("none") && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (ShadowDialog.getShownDialogs().size() > shown) {
                    Dialog d = ShadowDialog.getLatestDialog();
                    // A cancelable dialog counts as a prompt and a non-cancelable one as forced.
                    // It is dismissed so it cannot be mistaken for the next case's dialog.
                    outcome = shadowOf(d).isCancelable() ? "prompt" : "forced";
                    d.dismiss();
                } else if (shadowOf(app).getNextStartedService() != null) {
                    outcome = "install";
                }
            }
            // The case string is the failure message, naming the row that failed.
            assertEquals(c, p[3], outcome);
        }
    }

    /** Runs the SDK's service with the download intent; the answer is the completion intent it sends. */
    private Intent runSdkService(Intent download, UpdateActionType action) throws Exception {
        assertEquals(action.toString(), download.getAction());
        // The download is delivered with start id 1; the completion intent the service then starts
        // is what the caller drives next.
        Robolectric.buildService(com.alibaba.android.update.UpdateService.class, download).create().startCommand(0, 1);
        // Waits because the completion is recorded only after the download has finished.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent complete = shadowOf(app).getNextStartedService();
        assertEquals(UpdateActionType.ACTION_DOWNLOAD_COMLETE.toString(), complete.getAction());
        return complete;
    }
}
