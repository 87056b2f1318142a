package com.alibaba.wireless.windvane.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugins the client keeps, as JSON in files/wing_plugins.json, also held in memory.
 */
public class PluginDBMgr {
    private static final String TAG = "PluginDBMgr";
    private static List<PluginVO> plugins;

    /** Reads the stored plugins. */
    public static synchronized void init() {
        // Clearing the cache makes getPlugins read the file again.
        plugins = null;
        getPlugins();
    }

    public static File getPluginFile() {
        return new File(AppUtil.getApplication().getFilesDir(), "wing_plugins.json");
    }

    /** A copy of the stored plugins; empty when none are stored. */
    public static synchronized List<PluginVO> getPlugins() {
        if (plugins == null) {
            File file = getPluginFile();
            // A missing file, or one that parses to no list, reads as an empty list.
            List<PluginVO> stored = file.exists() ? JSON.parseArray(FileUtil.readFromFile(file), PluginVO.class) : null;
            plugins = stored == null ? new ArrayList<PluginVO>() : stored;
        }
        // This is a copy, so callers may change it without touching the cache.
        return new ArrayList<PluginVO>(plugins);
    }

    /** The plugin in the list with the same key as plugin; null when there is none. */
    public static PluginVO getPlugin(List<PluginVO> list, PluginVO plugin) {
        for (PluginVO p : list) {
            // Keys are compared null-safely, so two null keys match; the first match wins.
            if (TextUtils.equals(p.getKey(), plugin.getKey())) {
                return p;
            }
        }
        return null;
    }

    /** Positive when ver2 is the higher version, negative when ver1 is; numeric parts compared. */
    public static int compareVer(String ver1, String ver2) {
        // null counts as no parts, and missing or non-numeric parts count as 0. "1.2" vs "1.10"
        // gives 8, and "1.2" vs "1.2.0" gives 0.
        String[] a = ver1 == null ? new String[0] : ver1.split("\\.");
        String[] b = ver2 == null ? new String[0] : ver2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = part(b, i) - part(a, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether clientVer lies within the plugin's client versions. */
    public static boolean matchClientVer(PluginVO plugin, String clientVer) {
        // Both bounds are inclusive: min 2.0 and max 3.0 accept 2.0 and 3.0. An empty bound sets
        // no limit.
        return (TextUtils.isEmpty(plugin.getMinClientVer()) || compareVer(plugin.getMinClientVer(), clientVer) >= 0)
                && (TextUtils.isEmpty(plugin.getMaxClientVer()) || compareVer(clientVer, plugin.getMaxClientVer()) >= 0);
    }

    /** The config's new list, merged with what is kept of the stored plugins, replaces them. */
    public static synchronized void updatePlugins(List<PluginVO> newPlugins) {
        AliPlugin.updatePluginsByOldPlugin(newPlugins);
        save(newPlugins);
    }

    /** Stores the plugin in place of the one with its key, or adds it. */
    public static synchronized void updateGrayPlugin(PluginVO plugin) {
        List<PluginVO> list = getPlugins();
        PluginVO old = getPlugin(list, plugin);
        if (old != null) {
            // indexOf finds old by identity, as PluginVO keeps Object.equals and old came from
            // this list.
            list.set(list.indexOf(old), plugin);
        } else {
            list.add(plugin);
        }
        save(list);
    }

    private static void save(List<PluginVO> list) {
        // The cache is replaced before writing, so if the write fails memory holds the new list
        // until init reads the file again.
        plugins = new ArrayList<PluginVO>(list);
        try {
            FileUtil.writeToFile(getPluginFile(), JSON.toJSONString(list));
        } catch (IOException e) {
            Log.e(TAG, "plugins not stored", e);
        }
    }
}
