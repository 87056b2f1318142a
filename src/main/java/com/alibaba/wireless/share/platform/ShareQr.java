/*
 * Opens a QR-style share screen chosen by the model's typeQr value, then finishes the calling
 * activity. The value "imgtext" opens the picture-and-text screen, "web" navigates to the model's
 * web URL, and anything else, including null, opens ShareTextActivity.
 */
package com.alibaba.wireless.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;

public class ShareQr implements IShare {
    @Override
    public void share(Context context, ShareModel shareModel, ShareCallBack callBack) {
        if (shareModel == null) {
            return;
        }
        // A non-Activity context opens nothing and finishes nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            shareToQr(activity, shareModel);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void shareToQr(Context context, ShareModel shareModel) {
        if ("imgtext".equals(shareModel.getTypeQr())) {
            // The intent is addressed by action and limited to this app's own package, and it
            // carries the model under "shareModel".
            Intent intent = new Intent("com.alibaba.android.share.SharePictureAndTextActivity");
            intent.putExtra("shareModel", shareModel);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } else if ("web".equals(shareModel.getTypeQr())) {
            // Navigation starts from a null context, and it is not limited to this app's package
            // as the other two branches are.
            Nav.from(null).to(Uri.parse(shareModel.getWebUrl()));
           
        } else {

            Intent intent = new Intent("com.alibaba.android.share.ShareTextActivity");
            intent.putExtra("shareModel", shareModel);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

}
