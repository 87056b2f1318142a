/*
 * Sets, reads and clears plain text on the system clipboard through the ClipboardManager service.
 * Each call asks the context for the service again.
 */
package com.alibaba.wireless.share.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain text on the system clipboard.
 */
public class ClipboardUtil {

    private static ClipboardManager clipboard(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void setClipboardText(Context context, String text) {
        clipboard(context).setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** The clipboard's text; null when it holds none. */
    public static String getClipboardText(Context context) {
        ClipData clip = clipboard(context).getPrimaryClip();
        // Returns null when there is no clip, when the clip is empty, or when its first item has
        // no text (for example, a URI-only item).
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void clearClipboard(Context context) {
        // Puts an empty text clip on the clipboard rather than removing the clip, so
        // getClipboardText afterwards returns "" and not null.
        setClipboardText(context, "");
    }
}
