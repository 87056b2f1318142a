package com.alibaba.wireless.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Returns null for no data or data that is not an image.
     */
    public static Bitmap convertBytesToBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // decodeByteArray returns null for bytes that are not an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Saves what the view shows as a PNG in the pictures folder and tells the media scanner; the
     * saved file. Throws when the view has no size or the file cannot be written.
     */
    public static File takeViewShot(Context context, View view) throws IOException {
        // createBitmap throws IllegalArgumentException when the width or height is 0, as it is
        // before layout.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // This fails only when the folder is absent and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        // The millisecond timestamp keeps the names of successive shots apart.
        File file = new File(dir, "shot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // The broadcast is sent after the stream is closed, so the scanner sees the complete PNG.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
