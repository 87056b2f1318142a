package com.alibaba.wireless.photopicker.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Files of the photo picker.
 */
public class FileUtil {

    /** A file of that name in the app's cache, on external storage when there is one. */
    public static File getCacheFile(String name, Context context) {
        // Null when external storage is not available; the internal cache is used then.
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), name);
    }

    /** Width and height of the picture at path; null when it is no picture. */
    public static int[] getBitmapDims(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated. A file that is no picture leaves
        // the sizes non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? new int[] {options.outWidth, options.outHeight} : null;
    }
}
