/*
 * Shows the user-facing parts of an app update: a dialog asking to install a downloaded APK, and
 * status-bar notifications for download progress and completion. showNotifyStart posts the
 * progress notification and returns it, so that showNotifyProgress can update its custom view
 * under the same ID. showNotifyCompelet removes that progress entry and posts one whose tap
 * launches the installer. Both the install dialog and the completion notification hand the APK to
 * the system package installer through an ACTION_VIEW intent with the APK MIME type.
 */
package com.alibaba.wireless.update.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alibaba.wireless.update.DialogClickListener;
import com.alibaba.wireless.update.R;
import com.alibaba.wireless.update.view.V6DownloadDialog;
import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class UpdateViewHelper {
    /**
     * Extra key put on the progress notification's intent, holding NOTIFY_PROGRESS_ID, so the
     * opened screen can tell it came from that notification.
     */
    public static final String KEY_NOTIFYID = "fromNotification";
    /**
     * Separate IDs let progress, error and completion notifications be posted or cancelled on
     * their own; posting again with the same ID replaces the earlier entry.
     */
    public static final int NOTIFY_PROGRESS_ID = 1000;
    public static final int NOTIFY_ERROR_ID = 1001;
    public static final int NOTIFY_COMPELET_ID = 1002;

    public static void showInstallDialog(Context context, final String updateType, final File installFile) {
        // The dialog cannot be dismissed by tapping outside, so the user must pick install or
        // cancel.
        final V6DownloadDialog mInstallDialog = new V6DownloadDialog(context).setTitle(AppUtil.getPackageName() + "新版本下载完成").setMessage("是否安装？").setOutsideTouchable(false).setPositiveButton("安装", new DialogClickListener() {
            @Override
            public void onClick(V6DownloadDialog dialog, int which) {
                dialog.dismiss();
                // The file is checked when the button is pressed, since it may have been removed
                // after the download finished.
                if (installFile.exists()) {
                    startInstallIntent(AppUtil.getApplication(), installFile);
                } else {
                    Toast.makeText(AppUtil.getApplication(), AppUtil.getPackageName() + "新版本已损坏，请重新下载！", Toast.LENGTH_SHORT).show();
                }

                if (updateType.equals("2")) {
                }
            }
        }).setNegativeButton("取消", new DialogClickListener() {
            @Override
            public void onClick(V6DownloadDialog dialog, int which) {
                if (updateType.equals("2")) {
                }
                dialog.dismiss();
            }
        });

        mInstallDialog.show();
        // Called after show, it hides the dialog's close button.
        mInstallDialog.dismissCloseBtn();
    }


    public static void startInstallIntent(Context context, File installFile) {
        // Makes the file readable by every user so the installer, running as another app, can open
        // it; if the process fails to start this is only logged and the install is still tried.
        String[] command = {"chmod", "644", installFile.getPath()};
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            Intent i = new Intent();
            // NEW_TASK is required to start an activity from a non-activity context, such as the
            // application context the install dialog passes.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Notification showNotifyStart(Context context, long totalSize) {
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotifyProgress = null;
        Context app = AppUtil.getApplication();
        // Without the application context no notification is built and null is returned, so
        // callers must handle null before calling showNotifyProgress.
        if (null == app) {
            return null;
        }
        String showMessage = app.getString(R.string.update_dialog_downloadProgress_message);
        int sosoIcon = R.drawable.update_notify_ingicon;
        Intent notifyIntent = new Intent("android.alibaba.action.home");
        notifyIntent.putExtra(KEY_NOTIFYID, NOTIFY_PROGRESS_ID);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent with this request
        // code instead of keeping the old ones.
        PendingIntent intent = PendingIntent.getActivity(app, NOTIFY_PROGRESS_ID, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotifyProgress = new Notification(sosoIcon, showMessage, System.currentTimeMillis());
        // Auto-cancel removes the notification when the user taps it.
        mNotifyProgress.flags = mNotifyProgress.flags | Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(app.getPackageName(), R.layout.update_notification_progress);
        DecimalFormat df = new DecimalFormat("#.##");
        // Converts bytes to megabytes with at most two decimals, e.g. 1,572,864 bytes shows "1.5M"
        // and 5,242,880 shows "5M".
        double f = (double) totalSize / (double) (1024 * 1024);
        contentView.setTextViewText(R.id.update_notify_totalSize, df.format(f) + "M");
        mNotifyProgress.contentView = contentView;
        mNotifyProgress.contentIntent = intent;
        nManager.notify(NOTIFY_PROGRESS_ID, mNotifyProgress);
        return mNotifyProgress;
    }

    public static void showNotifyProgress(NotificationManager notificationManager, Notification updateNotification, long currLen, long totalLen) {
        RemoteViews rv = updateNotification.contentView;
        // Percent of bytes done, e.g. 512 of 2048 gives 25; a zero total gives 0 instead of
        // dividing by zero.
        int progress = totalLen == 0 ? 0 : (int) (100 * currLen / totalLen);
        rv.setProgressBar(R.id.update_notify_progressbar, 100, progress, false);
        rv.setTextViewText(R.id.update_notify_percent, progress + "%");
        if (null != notificationManager) {
            // Posting the same notification object under the progress ID again redraws the
            // existing entry with the new bar and text.
            notificationManager.notify(NOTIFY_PROGRESS_ID, updateNotification);
        }
    }

    public static Notification showNotifyCompelet(Context context, File updateFile) {
        String contentTextString;
        String contentTitleString;
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress entry is removed first so only the completion entry remains.
        nManager.cancel(NOTIFY_PROGRESS_ID);
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
        // Tapping the notification starts the installer on the downloaded file; request code
        // NOTIFY_COMPELET_ID keeps this pending intent separate from the progress one.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppUtil.getApplication(), UpdateViewHelper.NOTIFY_COMPELET_ID, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(AppUtil.getPackageName() + "新版本下载完成");
        contentTitleString = "点击安装";
        contentTextString = AppUtil.getPackageName() + "新版本下载完成";
        builder.setContentTitle(contentTitleString).setContentText(contentTextString);
        builder.setSmallIcon(R.drawable.v5_update_notify_sucessicon).setColor(Color.parseColor("#FF7300"));

        // Auto-cancel clears the notification once it is tapped.
        builder.setContentIntent(pendingIntent).setAutoCancel(true);
        Notification notify = builder.build();
        nManager.notify(NOTIFY_COMPELET_ID, notify);
        return notify;
    }
}
