/*
 * Stand-in for WindVane's ImageTool (outside code, not served): a photo's rotation from its EXIF
 * orientation.
 */
package android.taobao.windvane.util;

import android.media.ExifInterface;

import java.io.IOException;

public class ImageTool {

    public static int readRotationDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
