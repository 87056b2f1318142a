/*
 * Shows short toasts by wrapping each Toast call in a Runnable posted to the shared Handler_
 * instance instead of calling it directly. show uses the caller's context; both showToast
 * overloads use the application context from AppUtil, one taking text and one a string resource
 * id.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static final void show(final Context context, final String text) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final void showToast(final String text){
        Handler_.getInstance().post(new Runnable(){

            @Override
            public void run() {
                Toast.makeText(AppUtil.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final void showToast(final int resId){
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtil.getApplication(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
