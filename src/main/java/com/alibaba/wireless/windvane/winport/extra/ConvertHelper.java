package com.alibaba.wireless.windvane.winport.extra;

import android.content.Context;

/**
 * Unit conversion for the shop screens.
 */
public class ConvertHelper {

    /** dp to whole pixels, rounded, at the context's density. */
    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest: 1.5 dp at density 3.0 is 4.5, giving 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
