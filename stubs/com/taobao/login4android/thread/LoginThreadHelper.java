/*
 * Stand-in for login4android's LoginThreadHelper (outside code, not served).
 */
package com.taobao.login4android.thread;

import android.os.Handler;
import android.os.Looper;

public class LoginThreadHelper {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUIThread(LoginTask task) {
        if (isMainThread()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
