package com.alibaba.wireless.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;

/**
 * The app's home-screen shortcuts, through the launcher's pinned shortcuts; a shortcut is known
 * by its title.
 */
public class LauncherUtil {

    public static boolean hasShortcut(Context context, String title) {
        return hasShortcutNotToast(context, title);
    }

    public static boolean hasShortcutNotToast(Context context, String title) {
        for (ShortcutInfo s : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (title != null && title.equals(String.valueOf(s.getShortLabel()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the launcher to pin a shortcut with the icon that opens cls with the extras.
     */
    public static void createShortCut(Context context, Class<?> cls, int iconResId, Bitmap icon, String title, Bundle extras) {
        Intent intent = new Intent(context, cls).setAction(Intent.ACTION_MAIN).putExtras(extras);
        ShortcutInfo info = new ShortcutInfo.Builder(context, title).setShortLabel(title)
                .setIcon(icon != null ? Icon.createWithBitmap(icon) : Icon.createWithResource(context, iconResId))
                .setIntent(intent).build();
        context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
    }
}
