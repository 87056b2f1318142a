package com.alibaba.wireless.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Bitmaps of a video's screenshots: the picture, a square crop for a thumbnail and the same crop
 * framed for the chosen cover.
 */
public class ImageUtils {

    /** The picture in the bytes, or null when they hold none. */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        return ImageUtil.convertBytesToBitmap(bytes);
    }

    /** The centre square of the picture, or null when the bytes hold none. */
    public static Bitmap getSquareBimap(byte[] bytes) {
        Bitmap bm = Bytes2Bimap(bytes);
        if (bm == null) {
            return null;
        }
        int side = Math.min(bm.getWidth(), bm.getHeight());
        // The offsets centre the crop. For example, 640x480 gives side 480, an x offset of 80 and
        // a y offset of 0.
        return Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
    }

    /** The centre square inside a 2dp frame, marking the chosen cover. */
    public static Bitmap getFrameBitmap(Context context, byte[] bytes) {
        Bitmap square = getSquareBimap(bytes);
        if (square == null) {
            return null;
        }
        // The crop is copied as mutable because a Canvas can only draw on a mutable bitmap.
        Bitmap framed = square.copy(Bitmap.Config.ARGB_8888, true);
        float width = 2 * context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ff7300"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        // The rect is inset by half the stroke so the whole line stays inside. At density 3 the
        // stroke is 6px and the rect runs from 3 to size - 3.
        new Canvas(framed).drawRect(width / 2, width / 2, framed.getWidth() - width / 2,
                framed.getHeight() - width / 2, paint);
        return framed;
    }
}
