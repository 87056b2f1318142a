/*
 * Handles the result of an update check that may involve the user. A failed request shows a
 * network error toast. Otherwise it decodes the body into ResponseData and routes on the update
 * priority, and for some priorities on whether the device is on Wi-Fi. Each route starts
 * UpdateService to download and install at once, shows a V6UpdateDialog whose confirm button does
 * the same, or shows a no-update dialog. A forced dialog cannot be cancelled and finishes the
 * hosting Activity when confirmed or closed. The constructor flags choose which routes run and
 * which switches the service receives.
 */
package com.alibaba.wireless.update.updatecallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.wireless.update.DialogClickListener;
import com.alibaba.wireless.update.R;
import com.alibaba.wireless.update.view.V6DownloadDialog;
import com.alibaba.wireless.update.view.V6UpdateDialog;

public class DefaultUpdateCallback implements IUpdateCallback {

    private static String TAG = "DefaultUpdateCallback";
    /**
     * When true, a missing update, NOT_DISTURB_A_TYPE, and the non-Wi-Fi cases of
     * NOT_DISTURB_B_TYPE and SILENT_A_TYPE each show a dialog. When false, those cases do nothing.
     */
    private boolean isManual;
    /**
     * Sent to UpdateService as the patch switch extra and read nowhere else here.
     */
    private boolean isPatchOn;
    /**
     * Sent to UpdateService as the MD5 switch extra and read nowhere else here.
     */
    private boolean isMd5On;

    /**
     * Recreated on every onPostExecute, then configured and shown by showDialog, whose click
     * listeners dismiss it.
     */
    private V6UpdateDialog mBuilder;
    private ILogger logger;

    public DefaultUpdateCallback(boolean isManual, boolean isPatchOn, boolean isMd5On) {
        if (logger == null) {
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultUpdateCallback");
        this.isManual = isManual;
        this.isPatchOn = isPatchOn;
        this.isMd5On = isMd5On;
    }

    @Override
    public void execute(Context context, Object args) {
    }

    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "update->onPreExecute");
    }

    @Override
    public void onPostExecute(Context context, Object args) {
        logger.logd(TAG, "update->onPostExecute");

        // Built before the checks below, so each result replaces the dialog left from the previous
        // one.
        mBuilder = new V6UpdateDialog(context);

        // This check only logs and execution continues. A null args is then caught by the
        // instanceof test.
        if (null == context || null == args) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }

        if (!(args instanceof ANResponse)) {
            logger.logd(TAG, "response类型不正确");
        } else {
            ANResponse anResponse = (ANResponse) args;
            // 网络请求是否成功（http/mtop请求是否成功）
            boolean isSuccess = anResponse.getNetworkIsSuccess();
            // A failed HTTP or MTOP request shows a short error toast and stops here.
            if (!isSuccess) {
                Toast.makeText(context, context.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                return;
            }

            byte[] bytes = anResponse.getNetworkResponseByteBody();
            ResponseData responseData = (ResponseData) Utils.byte2Object(bytes);

            // The branches are tried in order and the first match wins. When there is no update
            // and the check is not manual, the priority comparisons below still run.
            if (!responseData.hasAvailableUpdate && isManual) {
                logger.logd(TAG, "没有新版本");
                // showNoUpdateDialog reads this field and nothing else assigns it, so it must be
                // set just before the call.
                v6DownloadDialog = new V6DownloadDialog(context);
                showNoUpdateDialog();
            } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri)
                       && isManual) {
                logger.logd(TAG, "勿扰模式A:不主动提醒，可手动检测，version: "
                                       + responseData.updateInfo.version);
                showDialog(context, responseData, false);
            } else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "静默更新C:不区分网络，全静默更新，version: "
                                       + responseData.updateInfo.version);
                // SILENT_TYPE downloads and installs at once on any network, whether or not the
                // check is manual.
                startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(),
                             responseData);
            } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "提示更新：有新版本，version: " + responseData.updateInfo.version);
                showDialog(context, responseData, false);
            } else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "强制更新：有新版本，version: "
                                       + responseData.updateInfo.version);
                showDialog(context, responseData, true);
            } else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: "
                                       + responseData.updateInfo.version);
                // On Wi-Fi the dialog always shows. On other networks only a manual check shows
                // it.
                NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                    showDialog(context, responseData, false);
                } else if (isManual) {
                    showDialog(context, responseData, false);
                }
            } else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: "
                                       + responseData.updateInfo.version);
                // On Wi-Fi the install starts with no dialog. On other networks only a manual
                // check gets a prompt.
                NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(),
                                 responseData);
                } else if (isManual) {
                    showDialog(context, responseData, false);
                }
            } else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: "
                                       + responseData.updateInfo.version);
                NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                // On Wi-Fi the install starts with no dialog. On any other network a normal dialog
                // shows, whether or not the check is manual.
                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(),
                                 responseData);
                } else {
                    showDialog(context, responseData, false);
                }
            } else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "wifi强制更新：有新版本，非wifi提示更新。version: "
                                       + responseData.updateInfo.version);
                // Example: on Wi-Fi isForce becomes true, giving a dialog that cannot be cancelled
                // and finishes the Activity when closed. On any other network it is a normal
                // dialog.
                boolean isForce = false;
                NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                    isForce = true;
                }
                showDialog(context, responseData, isForce);
            }
        }
    }

    private void startService(Context context, String action, ResponseData responseData) {
        if (context != null && !TextUtils.isEmpty(action)) {
            // Builds the loading dialog if it does not exist yet. It is not shown here.
            initLoadingDialog(context);
            String downloadFileName = UpdateManager.getFileNameByString(responseData.updateInfo.url);

            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction(action);
            intent.putExtra("extra_update_download_url", responseData.updateInfo.url);
            intent.putExtra("extra_update_download_url_patch", responseData.updateInfo.patchUrl);
            intent.putExtra("extra_update_apk_md5", responseData.updateInfo.md5);

            // Both switches travel with the intent so the service receives this callback's MD5 and
            // patch settings.
            intent.putExtra("extra_md5_is_switch_on", isMd5On);
            intent.putExtra("extra_patch_is_switch_on", isPatchOn);

            intent.putExtra("extra_update_download_file_name", downloadFileName);
            intent.putExtra("extra_update_download_title_name",
                    context.getString(R.string.app_name));
            logger.logd(TAG, "update->startService");
            // setPackage restricts the intent to this app's own package.
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }

    private void exit(Context context) {
        // Only an Activity can be finished. Any other context makes this a no-op.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * 加载动画Dialog
     */
    public Dialog DIALOG;
    /**
     * DIALOG and this text view are created together. Both must be non-null for initLoadingDialog
     * to skip rebuilding them.
     */
    public TextView DIALOG_TEXTVIEW;
    public void initLoadingDialog(final Context context) {
        if (DIALOG == null || DIALOG_TEXTVIEW == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.loading_dialog, null);
            RelativeLayout layout = null;
            // The dialog's content is the dialog_view layout found inside the inflated view, not
            // the inflated root itself.
            layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
            ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
            DIALOG_TEXTVIEW = (TextView) v.findViewById(R.id.tipTextView);
            // 加载动画
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.loading_anim);
            // 使用ImageView显示动画
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            // The animation is already running on the image inside that layout before the dialog
            // wraps it.
            DIALOG = new Dialog(context, R.style.loading_dialog);
            DIALOG.setContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
        }
    }

    /**
     * Does nothing when mBuilder is null. onPostExecute, the only caller, always sets it first.
     */
    private void showDialog(final Context context, ResponseData responseData, final boolean isForce) {
        if (null != mBuilder) {
            mBuilder.setTitleName("更新提示");
            mBuilder.setVersition(responseData.updateInfo.version);
            mBuilder.setContent(responseData.updateInfo.info);
            // A normal update dialog is cancelable, a forced one is not.
            mBuilder.setCancelable(!isForce);
            mBuilder.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm starts the download-and-install service and dismisses the dialog.
                    // For a forced update it also finishes the Activity.
                    startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(),
                                 responseData);
                    mBuilder.dismiss();

                    if (isForce) {
                        exit(context);
                    }
                }
            });
            mBuilder.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing a forced dialog also finishes the Activity. Closing a normal one
                    // only dismisses it.
                    if (isForce) {
                        // 隐藏dialog
                        mBuilder.dismiss();
                        // 退出应用
                        exit(context);
                    } else {
                        // 关闭dialog
                        mBuilder.dismiss();
                    }
                }
            });
            mBuilder.show();
        }
    }

    /**
     * Assigned in onPostExecute just before showNoUpdateDialog runs. That method uses it without a
     * null check.
     */
    private V6DownloadDialog v6DownloadDialog;
    /**
     * Shows the no-update message with a close control and an OK button. Both only dismiss the
     * dialog.
     */
    public void showNoUpdateDialog() {
        v6DownloadDialog.showContentIcon();
        v6DownloadDialog.setOutsideTouchable(false);
        v6DownloadDialog.setTitle(R.string.check_update);
        v6DownloadDialog.setMessage(R.string.update_not_available_hint);
        v6DownloadDialog.setOnMColoseListener(new DialogClickListener() {
            @Override
            public void onClick(V6DownloadDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        v6DownloadDialog.setPositiveButton(R.string.ok,
                new DialogClickListener() {

                    @Override
                    public void onClick(V6DownloadDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
