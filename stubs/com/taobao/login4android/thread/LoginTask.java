/*
 * Stand-in for login4android's LoginTask (outside code, not served): work for the UI thread.
 */
package com.taobao.login4android.thread;

public abstract class LoginTask implements Runnable {
    public abstract void excuteTask();

    @Override
    public void run() {
        excuteTask();
    }
}
