/*
 * Start intents are dispatched by action. A completion intent removes the progress notification
 * and may open the package installer. A download intent passes its extras to the current State on
 * a new thread. The State is created lazily from the proxy and attached to this service. The State
 * reports progress back through showProgress, and setState can replace it. Access to the state is
 * synchronized because the command thread and download threads can both reach it.
 */
package com.alibaba.android.update;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.state.State;

import java.io.File;

/**
 * The update SDK's download service. ACTION_DOWNLOAD_INSTALL / ACTION_DOWNLOAD_SILENT download the
 * release named by the extras on a worker thread through the current state;
 * ACTION_DOWNLOAD_COMLETE opens the installer for the downloaded file, except after a silent
 * download, whose file waits for the next prompt.
 */
public class UpdateService extends Service {
    /** Name under which the service proxy hands out the undownloaded state. */
    public static final String UNDOWNLOAD_STATE = "update_state_undownload";
    /**
     * One fixed id is used, so each progress update replaces the previous notification, and
     * installIfAsked can cancel it.
     */
    private static final int NOTIFY_ID = 2000;
    private State mState;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent counts as no action, and an unknown action does nothing.
        String action = intent == null ? null : intent.getAction();
        if (UpdateActionType.ACTION_DOWNLOAD_COMLETE.toString().equals(action)) {
            installIfAsked(intent.getStringExtra("extra_install_file_path"),
                    intent.getStringExtra("extra_install_file_title"));
        } else if (UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(action)
                || UpdateActionType.ACTION_DOWNLOAD_SILENT.toString().equals(action)) {
            // The state receives this flag and, when it is true, leaves the progress listener out,
            // so no notification is shown.
            final boolean silent = UpdateActionType.ACTION_DOWNLOAD_SILENT.toString().equals(action);
            // The state is read on the command thread before the worker starts. That download
            // keeps this state even if setState replaces it later.
            final State state = getState();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The extras are read on the worker thread. A missing string extra arrives as
                    // null, and a missing boolean extra as false.
                    state.download(intent.getStringExtra("extra_update_download_url"),
                            intent.getStringExtra("extra_update_download_url_patch"),
                            intent.getBooleanExtra("extra_patch_is_switch_on", false),
                            intent.getStringExtra("extra_update_download_title_name"),
                            intent.getStringExtra("extra_update_download_file_name"),
                            intent.getStringExtra("extra_update_apk_md5"),
                            intent.getBooleanExtra("extra_md5_is_switch_on", false), silent);
                }
            }, "update-download").start();
        }
        // If the process is killed, the system does not restart the service to resume an
        // unfinished download.
        return START_NOT_STICKY;
    }

    public Context getContext() {
        return this;
    }

    public synchronized void setState(State state) {
        mState = state;
    }

    private synchronized State getState() {
        if (mState == null) {
            // The first download command creates and attaches the undownloaded state. Later
            // commands reuse it until setState replaces it.
            mState = getUndownloadState();
        }
        return mState;
    }

    /** The proxy's undownloaded state; a plain State, which downloads nothing, without one. */
    public State getUndownloadState() {
        State state = (State) ServiceProxyFactory.getProxy().getService(UNDOWNLOAD_STATE);
        // attach gives the state this service, the preferences editor and the logger, whether the
        // state came from the proxy or was newly made.
        state = state == null ? new State() : state;
        state.attach(this);
        return state;
    }

    public void showProgress(String title, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setProgress(100, progress, false)
                .setOngoing(progress < 100);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
    }

    private void installIfAsked(String path, String title) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        // A null path skips installing. The title "title_update_silent" marks a silent download,
        // whose file is kept without opening the installer.
        if (path != null && !"title_update_silent".equals(title)) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // A file URI with the APK MIME type makes the system route the intent to the package
            // installer.
            install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from a service, not from an
            // activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    }
}
