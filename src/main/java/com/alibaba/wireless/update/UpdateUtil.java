package com.alibaba.wireless.update;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.wireless.update.model.UpdateModel;
import com.alibaba.wireless.update.util.UpdateVersionUtil;
import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * Where release apks are kept ({version}.apk) and what is known of them.
 */
public class UpdateUtil {
    private static File theApk;

    /** The release is newer than the installed version. */
    public static boolean isImportantUpdate(String version) {
        return UpdateVersionUtil.needUpdate(AppUtil.getVersionName(), version);
    }

    /**
     * The release's apk lies whole in the download folder (its MD5 matches when the release names
     * one); getTheApk then gives it.
     */
    public static boolean isHasTheAPK(UpdateModel model) {
        File apk = new File(getUpdateOrSdcardCatch(model), model.getVersion() + ".apk");
        if (apk.isFile() && (TextUtils.isEmpty(model.getDigest()) || model.getDigest().equalsIgnoreCase(md5(apk)))) {
            theApk = apk;
            return true;
        }
        return false;
    }

    /** The apk that isHasTheAPK found last. */
    public static File getTheApk() {
        return theApk;
    }

    /**
     * The app's own appUpdate folder on the external storage (not a shared one, which other apps
     * could write) when it is mounted and has room for the release, else the app's private
     * appUpdate folder.
     */
    public static File getUpdateOrSdcardCatch(UpdateModel model) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = AppUtil.getApplication().getExternalFilesDir("appUpdate");
            if (dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.getUsableSpace() > model.getDownloadSize()) {
                return dir;
            }
        }
        return AppUtil.getApplication().getDir("appUpdate", Context.MODE_PRIVATE);
    }

    public static void deleteDirOrFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirOrFile(child);
            }
        }
        file.delete();
    }

    /** Bytes as megabytes, e.g. "1.25M". */
    public static String getSizeForM(long size) {
        return new DecimalFormat("#.##").format(size / (1024.0 * 1024.0)) + "M";
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
