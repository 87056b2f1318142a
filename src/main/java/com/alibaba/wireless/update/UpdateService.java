/*
 * Runs an app update check as a started Android Service that also acts as the update view.
 * onCreate builds an UpdatePresenter that holds this service as both its Context and its
 * IUpdateView, so every dialog and notification the presenter asks for is drawn here. Each start
 * command reads isManual, city and userId from the intent and hands them to checkUpdate; the
 * presenter then calls back into the show and dismiss methods below. The service cannot be bound,
 * and updateNotification is replaced on every progress or finish callback.
 */
package com.alibaba.wireless.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.wireless.update.presenter.UpdatePresenter;
import com.alibaba.wireless.update.util.UpdateViewHelper;
import com.alibaba.wireless.update.view.IUpdateView;
import com.alibaba.wireless.update.view.V6CheckDialog;
import com.alibaba.wireless.update.view.V6DownloadDialog;

import java.io.File;

public class UpdateService extends Service implements IUpdateView {
    private boolean isManual;
    private UpdatePresenter updatePresenter;
    private Context mContext;
    private V6CheckDialog mCheckingProgressDialog;
    private NotificationManager notificationManager;
    private Notification updateNotification;
    /**
     * Start with empty strings but are overwritten from the intent, and getStringExtra returns
     * null when the extra is missing.
     */
    private String city = "";
    private String userId = "";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Must run before any start command, since onStartCommand calls straight into this
        // presenter.
        updatePresenter = new UpdatePresenter(this, this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; in that case no check runs.
        if (intent != null) {
            // A missing extra counts as false, which selects the automatic check path.
            isManual = intent.getBooleanExtra("isManual", false);
            city = intent.getStringExtra("city");
            userId = intent.getStringExtra("userId");
            // Every start runs a fresh check, so two quick starts give two checks and possibly two
            // dialogs.
            updatePresenter.checkUpdate(isManual,city,userId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 显示下载进度条
     *
     * @param currSize  当前大小
     * @param totalSize 总大小
     */
    @Override
    public void showDownPersentDialog(long currSize, long totalSize) {
        // Each progress tick builds a new start notification before posting the progress, so the
        // stored notification always belongs to the latest tick.
        updateNotification = UpdateViewHelper.showNotifyStart(this, totalSize);
        UpdateViewHelper.showNotifyProgress(notificationManager, updateNotification, currSize, totalSize);
    }


    /**
     * 显示未更新的提示
     */
    @Override
    public void showNoUpdateDialog() {
        // Built with the service as its Context; its only button just dismisses it.
        new V6DownloadDialog(mContext)
                .showContentIcon()
                .setOutsideTouchable(false)
                .setTitle(R.string.check_update)
                .setMessage(R.string.update_not_available_hint)
                .setPositiveButton(R.string.ok, new DialogClickListener() {
                    @Override
                    public void onClick(V6DownloadDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 弹出安装界面
     *
     * @param updateType 更新类型
     * @param file       安装包文件
     */
    @Override
    public void showInstallDialog(String updateType, File file) {
        UpdateViewHelper.showInstallDialog(this, updateType, file);
    }

    /**
     * 显示下载完成的通知
     *
     * @param updateType 更新类型
     * @param apkFile    安装包文件
     */
    @Override
    public void showDownFinishDialog(String updateType, File apkFile) {
        // The finished notification is posted first, then the install prompt opens right away for
        // the same file.
        updateNotification = UpdateViewHelper.showNotifyCompelet(this, apkFile);
        showInstallDialog(updateType, apkFile);
    }

    /**
     * 展示检测更新的加载框
     */
    @Override
    public void showCheckUpdateDialog() {
        // One checking dialog is created lazily and reused across checks.
        if (mCheckingProgressDialog != null) {
            mCheckingProgressDialog.show();
        } else {
            mCheckingProgressDialog = new V6CheckDialog(mContext);
            mCheckingProgressDialog.show();
        }
    }

    /**
     * 隐藏检测更新的加载框
     */
    @Override
    public void dismissCheckUpdateDialog() {
        // Safe to call before any check, since nothing is created until showCheckUpdateDialog
        // runs.
        if (mCheckingProgressDialog != null) {
            mCheckingProgressDialog.dismiss();
        }
    }


    /**
     * 显示询问用户立即下载的弹框
     */
    @Override
    public void showHasUpdateDialog() {
        // Positive button dismisses the dialog, then starts beginDownload, which depends on the
        // response the manual check has stored in the presenter.
        V6DownloadDialog v6DownloadDialog = new V6DownloadDialog(mContext);
        v6DownloadDialog.setTitle("提示");
        v6DownloadDialog.setMessage("发现新版本，是否立即下载？");
        v6DownloadDialog.setPositiveButton("下载", new DialogClickListener() {
            @Override
            public void onClick(V6DownloadDialog dialog, int which) {
                dialog.dismiss();
                // Runs after dismiss so the progress dialog that the download opens is not hidden
                // behind this one.
                updatePresenter.beginDownload();
            }
        });
        v6DownloadDialog.setNegativeButton("取消", new DialogClickListener() {
            @Override
            public void onClick(V6DownloadDialog dialog, int which) {
                dialog.dismiss();
            }
        });

        v6DownloadDialog.show();
    }


}
