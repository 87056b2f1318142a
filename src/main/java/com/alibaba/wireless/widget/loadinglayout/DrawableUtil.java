package com.alibaba.wireless.widget.loadinglayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws a digit that fills up as the pull goes on: the lower `filled` pixels in the filled
 * drawable, the rest in the empty one.
 */
public class DrawableUtil {
    private final Drawable empty;
    private final Drawable full;

    public DrawableUtil(Drawable empty, Drawable full) {
        this.empty = empty;
        this.full = full;
    }

    /**
     * filled is clamped to 0..height. For example, height 40 and filled 10 draw rows 30..40 from
     * full and the rest from empty.
     */
    public Bitmap getLoadingBitmap(int filled) {
        // A drawable with no intrinsic size (-1) still gets a 1x1 bitmap, because createBitmap
        // rejects sizes of zero or less.
        int width = Math.max(empty.getIntrinsicWidth(), 1);
        int height = Math.max(empty.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        empty.setBounds(0, 0, width, height);
        empty.draw(canvas);
        int top = height - Math.max(0, Math.min(filled, height));
        // The clip is set after empty is drawn, so full covers only the bottom band.
        canvas.clipRect(0, top, width, height);
        full.setBounds(0, 0, width, height);
        full.draw(canvas);
        return bitmap;
    }
}
