/*
 * Handles an update-check result without any dialog. It decodes the network response body into
 * ResponseData. When an update is available with one of seven listed priorities, it starts
 * UpdateService with the silent-download action and the update's URLs, MD5 and file name. execute
 * and onPreExecute do nothing beyond logging. A response of another type, one with no update, or
 * one with an unlisted priority produces nothing beyond log lines.
 */
package com.alibaba.wireless.update.updatecallback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.wireless.update.R;

public class DefaultSilentUpdateCallback implements IUpdateCallback {

    private static String TAG = "DefaultSilentUpdateCallback";
    private ILogger logger;

    /**
     * The logger is fetched here because the constructor and each callback log through it.
     */
    public DefaultSilentUpdateCallback() {
        if (logger == null) {
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultSilentUpdateCallback");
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
        // This check only logs. A null args then also fails the instanceof test below and is
        // logged again. A null context with a valid response reaches startService, which skips it.
        if (null == context || null == args) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }

        if (!(args instanceof ANResponse)) {
            logger.logd(TAG, "response类型不正确");
        } else {
            ANResponse anResponse = (ANResponse) args;
            byte[] bytes = anResponse.getNetworkResponseByteBody();
            // byte2Object turns the raw body back into a ResponseData object, and the cast expects
            // the body to hold exactly that type.
            ResponseData responseData = (ResponseData) Utils.byte2Object(bytes);

            // Only the seven priorities compared below start a download. Any other value,
            // NOT_DISTURB_B_TYPE included, falls through with no action.
            if (!responseData.hasAvailableUpdate) {
                logger.logd(TAG, "没有新版本");
            } else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri)
                    || TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri)) {
                logger.logd(TAG, "有新版本，version: " + responseData.updateInfo.version + ", pri: " + responseData.updateInfo.pri);
                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
            }
        }
    }

    private void startService(Context context, String action, ResponseData responseData) {
        // A null context or an empty action skips the request entirely.
        if (context != null && !TextUtils.isEmpty(action)) {
            // The local file name comes from the full package URL, even though a patch URL is also
            // sent.
            String downloadFileName = UpdateManager.getFileNameByString(responseData.updateInfo.url);

            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction(action);
            intent.putExtra("extra_update_download_url", responseData.updateInfo.url);
            intent.putExtra("extra_update_download_url_patch", responseData.updateInfo.patchUrl);
            intent.putExtra("extra_update_apk_md5", responseData.updateInfo.md5);
            intent.putExtra("extra_update_download_file_name", downloadFileName);
            intent.putExtra("extra_update_download_title_name", context.getString(R.string.app_name));
            logger.logd(TAG, "update->startService");
            // setPackage limits the intent to this app's own package. Unlike
            // DefaultUpdateCallback, no MD5 or patch switch extras are added here.
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }
}
