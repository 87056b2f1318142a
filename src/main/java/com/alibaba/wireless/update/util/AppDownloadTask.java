/*
 * Downloads an APK on a background thread and reports progress, completion or failure through a UI
 * callback. startDownload stores the model and runs the task with its URL. doInBackground streams
 * the bytes into a file named from the model version while a one-second timer publishes the
 * running byte count. It also hashes the data with MD5 and deletes the file on cancel or error.
 * onPostExecute then reports either the finished file or the error code, and stopDownload sets a
 * cancel flag that the read loop and the timer both check.
 */
package com.alibaba.wireless.update.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.wireless.update.ControlDownloadInterface;
import com.alibaba.wireless.update.UICallbackInterface;
import com.alibaba.wireless.update.model.UpdateModel;
import com.alibaba.wireless.util.HttpsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

public class AppDownloadTask extends AsyncTask<String, Long, File> implements ControlDownloadInterface {

    /**
     * Set by stopDownload on the caller's thread and read by the read loop, the timer and
     * onPostExecute.
     */
    private boolean mIsCanceled = false;
    private boolean mIsUseMd5Check = false;
    /**
     * 0 means success; every caught failure, including a digest mismatch, sets it to 1.
     */
    private int mErrorCode = 0;
    /**
     * Bytes written so far; the timer publishes it once a second and getCurrSize returns it.
     */
    private long mCurrSize = 0;
    private UICallbackInterface mUICallback = null;
    private UpdateModel mAppDownModel = null;
    private File mDonwloadDir = null;

    public AppDownloadTask(File downDir, boolean isUseMd5Check, UICallbackInterface downListener) {
        mUICallback = downListener;
        mDonwloadDir = downDir;
        mIsUseMd5Check = isUseMd5Check;
    }

    @Override
    protected File doInBackground(String... params) {
        mCurrSize = 0;
        File apkFile = null;
        String downloadUrl = HttpsUtil.fixUrlSchema(params[0]);
        TimerTask taskUpdateUI = new TimerTask() {
            @Override
            public void run() {
                if (!mIsCanceled) {
                    publishProgress(mCurrSize);
                }
            }

        };
        Timer timer = new Timer();
        // The first progress publish fires at once, then every 1000 ms until timer.cancel below.
        timer.schedule(taskUpdateUI, 0, 1000);

        if (null != mDonwloadDir) {
            // Needs startDownload to have set mAppDownModel first; the name is the model version
            // plus .apk, so version 3.2.0 gives 3.2.0.apk.
            apkFile = new File(mDonwloadDir, mAppDownModel.getVersion() + ".apk");

            InputStream inStream = null;
            OutputStream outStream = null;
            try {
                URL url = new URL(downloadUrl);
                URLConnection conn = url.openConnection();
                // Both the connect and each read give up after 10 seconds, which surfaces as an
                // IOException and error code 1.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();

                inStream = new BufferedInputStream(conn.getInputStream());
                outStream = new FileOutputStream(apkFile);
                byte[] tempData = new byte[1024 * 10];
                int readSize = 0;
                MessageDigest md = MessageDigest.getInstance("MD5");
                // Stops at end of stream or once canceled; each chunk of up to 10 KB goes both to
                // the file and into the digest.
                while (((readSize = inStream.read(tempData)) != -1) && !mIsCanceled) {
                    mCurrSize += readSize;
                    outStream.write(tempData, 0, readSize);
                    outStream.flush();
                    md.update(tempData, 0, readSize);
                }
                String tempMd5 = toHexString(md.digest());
                // With the check on, a digest that differs from the model's (compared without
                // case) becomes an IOException, so it takes the same error path as a network
                // failure.
                if (mIsUseMd5Check && !tempMd5.equalsIgnoreCase(mAppDownModel.getDigest())) {
                    throw new IOException("下载出错，是否重下？");
                }
            } catch (MalformedURLException e) {
                mErrorCode = 1;
            } catch (FileNotFoundException e) {
                mErrorCode = 1;
            } catch (IOException e) {
                mErrorCode = 1;
            } catch (Exception e) {
                mErrorCode = 1;
            } finally {
                if (null != inStream) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != outStream) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A canceled or failed download leaves no partial file and returns null, which
            // onPostExecute treats as no completion.
            if (mIsCanceled || mErrorCode != 0) {
                apkFile.delete();
                apkFile = null;
            }
            timer.cancel();
        }
        return apkFile;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if (null != mUICallback) {
            // Reports bytes so far against the size the model declares, not a size read from the
            // connection.
            mUICallback.percentDownLoad(values[0], mAppDownModel.getDownloadSize());
        }
    }

    @Override
    protected void onPostExecute(final File apkPath) {
        super.onPostExecute(apkPath);
        if (null != mUICallback) {
            if (null != apkPath && !mIsCanceled && mErrorCode == 0) {
                mUICallback.completedDownLoad(apkPath);
            }
            if (mErrorCode != 0) {
                // The reported file is rebuilt from the same directory and version, so it names
                // the path even though that file was deleted.
                mUICallback.downloadError(mErrorCode, new File(mDonwloadDir, mAppDownModel.getVersion() + ".apk"));
            }
        }
    }

    @Override
    public Status getTaskState() {
        return getStatus();
    }

    @Override
    public boolean pauseDownload() {
        // Pausing and resuming are not supported; both always report false.
        return false;
    }

    @Override
    public boolean resumeDownload() {
        return false;
    }

    @Override
    public boolean stopDownload() {
        mIsCanceled = true;
        // Dropping the callback means no progress, completion or error is delivered after a stop.
        mUICallback = null;
        return true;
    }

    @Override
    public UpdateModel getCurrDownloadModel() {
        return mAppDownModel;
    }

    @Override
    public long getCurrSize() {
        return mCurrSize;
    }

    @Override
    public synchronized boolean startDownload(UpdateModel model) {
        boolean result = true;
        mAppDownModel = model;
        try {
            String downUrl = model.getDownloadUrl();
            if (!TextUtils.isEmpty(downUrl)) {
                execute(downUrl);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private final static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two uppercase hex characters, high nibble first; masking with 0xf0 before
     * the shift drops sign extension, so the byte -91 (0xA5) yields 'A' then '5'.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
