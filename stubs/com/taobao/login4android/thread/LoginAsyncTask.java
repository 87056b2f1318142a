/*
 * Stand-in for login4android's LoginAsyncTask (outside code, not served): an AsyncTask whose
 * background step is excuteTask.
 */
package com.taobao.login4android.thread;

import android.os.AsyncTask;

public abstract class LoginAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public abstract Result excuteTask(Params... params);

    @Override
    protected Result doInBackground(Params... params) {
        return excuteTask(params);
    }
}
