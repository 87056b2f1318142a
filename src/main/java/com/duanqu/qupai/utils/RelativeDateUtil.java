package com.duanqu.qupai.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Day titles: "Today" and "Yesterday" (in the device's language), else the date with its weekday.
 */
public class RelativeDateUtil {
    public static CharSequence getDayString(Context context, long time) {
        // Adding one day turns yesterday into today, so this catches today and yesterday only;
        // future days get a date.
        if (DateUtils.isToday(time) || DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            // Day resolution yields the whole-day words rather than hours.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
        }
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }
}
