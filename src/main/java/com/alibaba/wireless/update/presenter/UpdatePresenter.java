/*
 * Drives the app update flow between a server check, a background download and the dialogs shown
 * by an IUpdateView. checkUpdate takes one of two paths: the automatic path acts on a gray-update
 * response by strategy, while the manual path stores the latest-version response that
 * beginDownload later turns into a download. downloadPackage clears old package folders and starts
 * an AppDownloadTask whose callbacks feed notifications, a reusable progress dialog and the
 * install prompt. isForceUpdate, isDismissDialog, mDownloadFileTask and mDownloadingProgressDialog
 * are shared across these callbacks, so the order of check, download and user clicks decides what
 * appears.
 */
package com.alibaba.wireless.update.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.update.AppGrayUpdateInfoResponseModel;
import com.alibaba.wireless.update.DialogClickListener;
import com.alibaba.wireless.update.R;
import com.alibaba.wireless.update.UICallbackInterface;
import com.alibaba.wireless.update.UpdateUtil;
import com.alibaba.wireless.update.model.IUpdateBussiness;
import com.alibaba.wireless.update.model.UpdateBussinessImp;
import com.alibaba.wireless.update.model.UpdateModel;
import com.alibaba.wireless.update.mtop.MtopAliUpgradeGetUpgradeInfoResponseData;
import com.alibaba.wireless.update.util.AppDownloadTask;
import com.alibaba.wireless.update.util.UpdateVersionUtil;
import com.alibaba.wireless.update.util.UpdateViewHelper;
import com.alibaba.wireless.update.view.IUpdateView;
import com.alibaba.wireless.update.view.V6DownloadDialog;
import com.alibaba.wireless.update.view.V6UpdateDialog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.util.V5RequestListener;

import java.io.File;
import java.text.DecimalFormat;

public class UpdatePresenter {
    /**
     * Set true only when the automatic check gets strategy "2"; nothing in this class sets it back
     * to false.
     */
    private boolean isForceUpdate;
    private Context context;
    private AppDownloadTask mDownloadFileTask;
    private IUpdateView updateView;
    private MtopAliUpgradeGetUpgradeInfoResponseData mtopAliUpgradeGetUpgradeInfoResponseData;
    private IUpdateBussiness updateBussiness;
    private NotificationManager nm;
    /**
     * True while the user has hidden the progress dialog; progress ticks then skip the dialog, and
     * it is cleared on completion or by the next manual check.
     */
    private boolean isDismissDialog;
    /**
     * 进度对话框
     */
    private V6DownloadDialog mDownloadingProgressDialog;
    /**
     * 进度对话框按钮监听接口
     */
    DialogClickListener mProgressClickListener = new DialogClickListener() {

        @Override
        public void onClick(V6DownloadDialog dialog, int which) {
            // which is the DialogInterface button constant of the pressed button.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Hide only closes the dialog; the download keeps running and notifications
                    // keep updating.
                    isDismissDialog = true;
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Stops the task and drops the reference so beginDownload will not try to stop
                    // it again.
                    if (mDownloadFileTask != null) {
                        mDownloadFileTask.stopDownload();
                        mDownloadFileTask = null;
                    }
                    dialog.dismiss();
                    if (isForceUpdate) {
                    }
                    // Removes notification id 1000 from the shared manager after a cancel.
                    nm.cancel(1000);
                    break;

                default:
                    break;
            }
        }
    };
    private ProgressBar mUpdateDialogProgressBar;
    private TextView mUpdateDialogPercentText;

    public UpdatePresenter(Context context, IUpdateView updateView) {
        this.context = context;
        this.updateView = updateView;
        updateBussiness = new UpdateBussinessImp();
        // Uses the application context, so notifications can be cancelled even from a view-less
        // flow.
        nm = (NotificationManager) AppUtil.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void checkUpdate(boolean isManual,String city,String userId) {
        // A null version name is replaced by an empty string so the request always gets a non-null
        // value.
        String versionName = AppUtil.getVersionName();
        if (versionName == null) {
            versionName = "";
        }

        // Automatic path: no checking dialog; silence unless the server says to upgrade.
        if (!isManual) {
            updateBussiness.checkUpdate(versionName,city, userId, new V5RequestListener<AppGrayUpdateInfoResponseModel>() {
                @Override
                public void onUIDataArrive(Object apicontext, AppGrayUpdateInfoResponseModel appGrayUpdateInfoResponseModel) {
                    // Only the exact string "true" proceeds; any other value shows nothing.
                    if (appGrayUpdateInfoResponseModel != null && appGrayUpdateInfoResponseModel.getIsUpgrade().equals("true")) {
                        UpdateModel updateModel = UpdateModel.convertToUpdateModel(appGrayUpdateInfoResponseModel);
                        // Strategy "2" forces the update, "1" offers it, and "0", "3" or any other
                        // value does nothing.
                        switch (appGrayUpdateInfoResponseModel.getStrategy()) {
                            case "2":
                                isForceUpdate = true;
                                // An already downloaded package makes the prompt offer install
                                // instead of download.
                                if (UpdateUtil.isHasTheAPK(updateModel)) {
                                    showHasUpdateDialog(context, "2", updateModel, true);
                                } else {
                                    showHasUpdateDialog(context, "2", updateModel, false);
                                }
                                break;
                            case "1":
                                /**
                                 * 如果本地已经下载了安装包就不再自动下载，否则在wifi下自动下载其他情况不自动下载
                                 */
                                if (UpdateUtil.isHasTheAPK(updateModel)) {
                                    showHasUpdateDialog(context, "1", updateModel, true);
                                } else {
                                    // For example, strategy "1", no local package, network
                                    // reported as WIFI: the package downloads silently with
                                    // isShowNotify false, and on completion the prompt appears
                                    // with isDownloaded true. On any other network the user is
                                    // asked first.
                                    if ("WIFI".equals(PhoneInfo.getNetworkType2(AppUtil.getApplication()))) {
                                        downloadPackage("1", updateModel, false);
                                    } else {
                                        showHasUpdateDialog(context, "1", updateModel, false);
                                    }
                                }
                                break;
                            case "0":

                                break;
                            case "3":
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onUIProgress(Object apicontext, String desc, int size, int total) {

                }
            });
        } else {
            // Manual path: the checking dialog appears first and is dismissed only when a non-null
            // response arrives.
            updateView.showCheckUpdateDialog();
            updateBussiness.checkNewestUpdate(new V5RequestListener<MtopAliUpgradeGetUpgradeInfoResponseData>() {
                @Override
                public void onUIDataArrive(Object apicontext, MtopAliUpgradeGetUpgradeInfoResponseData mtopAliUpgradeGetUpgradeInfoResponseData) {
                    if (mtopAliUpgradeGetUpgradeInfoResponseData != null) {
                        // Kept for beginDownload, which builds its UpdateModel from this response.
                        UpdatePresenter.this.mtopAliUpgradeGetUpgradeInfoResponseData = mtopAliUpgradeGetUpgradeInfoResponseData;
                        updateView.dismissCheckUpdateDialog();
                        // If a download was hidden, a manual check reopens its progress dialog
                        // instead of comparing versions; the dialog exists, since only its hide
                        // button sets the flag.
                        if (isDismissDialog) {
                            isDismissDialog = false;
                            mDownloadingProgressDialog.show();
                        } else {
                            // Compares the installed version name with the server's version to
                            // choose between the two prompts.
                            if (UpdateVersionUtil.needUpdate(AppUtil.getVersionName(), mtopAliUpgradeGetUpgradeInfoResponseData.getVersion())) {
                                updateView.showHasUpdateDialog();
                            } else {
                                updateView.showNoUpdateDialog();
                            }
                        }
                    }
                }

                @Override
                public void onUIProgress(Object apicontext, String desc, int size, int total) {

                }
            });
        }
    }

    public void beginDownload() {
        // A running task is stopped before a new one starts, so two downloads do not run at once.
        if (mDownloadFileTask != null && mDownloadFileTask.getTaskState() == AsyncTask.Status.RUNNING) {
            mDownloadFileTask.stopDownload();
        }

        // Requires a manual checkUpdate to have stored a response first.
        UpdateModel updateModel = UpdateModel.convertToUpdateModel(mtopAliUpgradeGetUpgradeInfoResponseData);

        if (updateModel.getDownloadUrl() != null) {
            // Downloads started from the manual prompt are always type "1" and always show
            // notifications and the progress dialog.
            downloadPackage("1", updateModel, true);
        } else {
            updateView.showNoUpdateDialog();
        }
    }

    private void downloadPackage(final String updateType, final UpdateModel updateModel, final boolean isShowNotify) {
        // Nothing is downloaded unless isImportantUpdate accepts the version; in that case no
        // callback or dialog follows.
        if (UpdateUtil.isImportantUpdate(updateModel.getVersion())) {
            // 外部存储中app文件夹
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), "Alibaba" + File.separator + "appUpdate");
            // 删除对应的apk文件
            UpdateUtil.deleteDirOrFile(sdcardDir);
            // 应用内部apk文件夹
            File dateDir = AppUtil.getApplication().getDir("appUpdate", Context.MODE_PRIVATE);
            // 删除对应的apk文件
            UpdateUtil.deleteDirOrFile(dateDir);
            // MD5 checking of the downloaded file is turned off for this task.
            boolean isUseMd5Check = false;
            mDownloadFileTask = new AppDownloadTask(UpdateUtil.getUpdateOrSdcardCatch(updateModel), isUseMd5Check, new UICallbackInterface() {
                public void percentDownLoad(long currSize, long totalSize) {
                    // A current size above the total is reported to AppMonitor as a failure and
                    // skips all UI for that tick.
                    if (currSize > totalSize) {
                        AppMonitor.Alarm.commitFail("UpdateApp", "DownloadProgress", "70000", "currSize > totalSize is error");
                    } else {
                        if (nm != null) {
                            // Clears notifications 1001 and 1002 on every valid progress tick.
                            nm.cancel(1001);
                            nm.cancel(1002);
                        }
                        // Silent downloads show no progress at all; the user only sees the prompt
                        // at completion.
                        if (isShowNotify) {
                            updateView.showDownPersentDialog(currSize, totalSize);
                            // While the dialog is hidden, only the notification is updated.
                            if (!isDismissDialog) {
                                updateDownloadProgressDialog(updateType, currSize, totalSize);
                            }
                        }
                    }
                }

                public void completedDownLoad(File apkFile) {
                    // Completion resets the hidden flag so the next download shows its dialog
                    // again.
                    isDismissDialog = false;
                    if (isShowNotify) {
                        updateView.showDownFinishDialog(updateType, apkFile);
                        if (mDownloadingProgressDialog != null) {
                            mDownloadingProgressDialog.dismiss();
                        }
                    } else {
                        // A silent download ends by offering install of the file it just fetched.
                        showHasUpdateDialog(context, updateType, updateModel, true);
                    }
                }

                public void downloadError(int reason, File apkFile) {
                }
            });
            mDownloadFileTask.startDownload(updateModel);
        }
    }

    private void updateDownloadProgressDialog(final String updateType, long currSize, long totalSize) {
        // Percent uses long arithmetic before the cast: 5,242,880 of 10,485,760 bytes gives
        // 524,288,000 / 10,485,760 = 50. A zero total throws ArithmeticException, which is logged,
        // and percent stays 0.
        int percent = 0;
        try {
            percent = (int) (currSize * 100 / totalSize);
        } catch (ArithmeticException arithmeticException) {
            Log.e("UpdateDialog", "ArithmeticException");
        }

        // Later ticks only move the bar and text, and reshow the dialog if a cancel or hide had
        // closed it.
        if (mDownloadingProgressDialog != null) {
            mUpdateDialogProgressBar.setProgress(percent);
            mUpdateDialogPercentText.setText(percent + "%");
            if (!mDownloadingProgressDialog.isShowing()) {
                mDownloadingProgressDialog.show();
            }
        } else {
            // First tick inflates the layout and keeps the bar and percent text in fields for
            // later ticks.
            View customTitleView = LayoutInflater.from(context).inflate(R.layout.update_dialog_progress, null);

            mUpdateDialogProgressBar = (ProgressBar) customTitleView.findViewById(R.id.update_dialog_progressbar);
            mUpdateDialogPercentText = (TextView) customTitleView.findViewById(R.id.update_dialog_percent);

            mUpdateDialogProgressBar.setMax(100);
            // Divides by 1,048,576 and keeps up to two decimals: 10,000,000 bytes shows as 9.54M.
            // The label is set only here, when the dialog is built.
            final float mb = 1024 * 1024;
            String totalText = new DecimalFormat("#.##").format(totalSize / mb) + "M";
            ((TextView) customTitleView.findViewById(R.id.update_dialog_totalSize)).setText(totalText);

            //强制更新
            if (updateType.equals("2")) {
                mDownloadingProgressDialog = new V6DownloadDialog(context)
                        .setOutsideTouchable(false)
                        .setTitle(R.string.update_dialog_downloadProgress_title)
                        .setView(customTitleView)
                        .setNegativeButton("取消", mProgressClickListener);
                mDownloadingProgressDialog.dismissCloseBtn();
            } else {
                mDownloadingProgressDialog = new V6DownloadDialog(context)
                        .setOutsideTouchable(false)
                        .setTitle(R.string.update_dialog_downloadProgress_title)
                        .setView(customTitleView)
                        .setNegativeButton("取消", mProgressClickListener)
                        .setPositiveButton("隐藏", mProgressClickListener);
            }
            mDownloadingProgressDialog.show();
            // The close button is removed again after show, for both update types.
            mDownloadingProgressDialog.dismissCloseBtn();
            mUpdateDialogProgressBar.setProgress(percent);
            mUpdateDialogPercentText.setText(percent + "%");
        }
    }

    /**
     * 弹出发现新版本提示框，询问下载或安装
     *
     * @param updateType   "1" 不强制
     *                     "2" 强制
     * @param isDownloaded 是否已下载
     */
    public void showHasUpdateDialog(Context context, final String updateType, final UpdateModel updateModel, boolean isDownloaded) {
        // A null context shows nothing and leaves the flow waiting for another trigger.
        if (context != null) {
            final V6UpdateDialog v6UpdateDialog = new V6UpdateDialog(context);
            v6UpdateDialog.setTitleName(updateModel.getTitle());
            v6UpdateDialog.setVersition(updateModel.getVersion());
            // Size is shown in parentheses as converted by getSizeForM.
            v6UpdateDialog.setPackageSize("(" + UpdateUtil.getSizeForM(updateModel.getDownloadSize()) + ")");
            v6UpdateDialog.setContent(updateModel.getChangelog());
            v6UpdateDialog.show();
            // Downloaded case: confirm installs the package if it is still present; on a forced
            // update the dialog stays open so the user cannot skip it.
            if (isDownloaded) {
                v6UpdateDialog.setDownloadTV("已在Wi-Fi下为您准备好新版本的安装包");
                v6UpdateDialog.setSureBtnText("安装");
                v6UpdateDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UpdateUtil.isHasTheAPK(updateModel)) {
                            File nowApkFile = UpdateUtil.getTheApk();
                            UpdateViewHelper.startInstallIntent(AppUtil.getApplication(), nowApkFile);
                        }

                        if (!isForceUpdate) {
                            v6UpdateDialog.dismiss();
                        }
                    }
                });
            } else {

                v6UpdateDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not downloaded case: installs if a package has appeared meanwhile,
                        // otherwise starts a notified download; either way the dialog closes.
                        File nowApkFile = null;
                        if (UpdateUtil.isHasTheAPK(updateModel)) {
                            nowApkFile = UpdateUtil.getTheApk();
                            UpdateViewHelper.startInstallIntent(AppUtil.getApplication(), nowApkFile);
                        } else {
                            downloadPackage(updateType, updateModel, true);
                        }
                        v6UpdateDialog.dismiss();

                    }
                });

            }


            // Type "2" cannot be dismissed with back, though its close button still works; type
            // "1" keeps the default cancel behaviour; any other type gets no close listener.
            switch (updateType) {
                case "2":
                    v6UpdateDialog.setCancelable(false);
                    v6UpdateDialog.setOnCloseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v6UpdateDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    v6UpdateDialog.setOnCloseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v6UpdateDialog.dismiss();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

}
