/*
 * Builds and shows a plain system alert whose title and two buttons are each optional.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class SystemDefaultDialog {
    /**
     * A non-cancelable alert; a button shows only when it has a text.
     */
    public static AlertDialog showDialog(Activity activity, String title, String message, String positiveText,
            DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
        // Not cancelable, so back and touches outside never close it. With both button texts
        // empty, only the caller can dismiss the returned dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positive);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negative);
        }
        // show() both creates and displays the dialog, and returns it for later dismissal.
        return builder.show();
    }
}
