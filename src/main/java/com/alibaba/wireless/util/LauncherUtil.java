package com.alibaba.wireless.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;

/**
 * Home-screen shortcuts of the app, named by their title.
 */
public class LauncherUtil {

    public static boolean hasShortcut(Context context, String title) {
        // ShortcutManager needs API 26.
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            // Shortcuts are matched by their short label, not by id, so any pinned shortcut with
            // this title counts.
            if (title.equals(String.valueOf(info.getShortLabel()))) {
                return true;
            }
        }
        return false;
    }

    /** The same check, for callers that show nothing either way. */
    public static boolean hasShortcutNotToast(Context context, String title) {
        return hasShortcut(context, title);
    }

    /**
     * Asks the launcher to pin a shortcut that starts the activity with the extras; the bitmap is
     * its icon, else the drawable.
     */
    public static void createShortCut(Context context, Class<?> activity, int drawableId, Bitmap icon, String title,
            Bundle extras) {
        // An action is set because a shortcut's intent must have one.
        Intent intent = new Intent(context, activity).setAction(Intent.ACTION_MAIN).putExtras(extras);
        // The title doubles as the shortcut id, so calls with the same title share an id.
        ShortcutInfo info = new ShortcutInfo.Builder(context, title).setShortLabel(title).setIntent(intent)
                .setIcon(icon != null ? Icon.createWithBitmap(icon) : Icon.createWithResource(context, drawableId))
                .build();
        // The callback is null, so the app is not told whether the user accepted the shortcut.
        context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
    }
}
