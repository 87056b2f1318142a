package com.alibaba.wireless.photopicker.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date label of the photo grid.
 */
public class TimeUtils {

    /** The day the photo at path was last changed, "yyyy-MM-dd". */
    public static String formatPhotoDate(String path) {
        // A missing file has lastModified 0, so it shows as 1970-01-01 in a UTC zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }
}
