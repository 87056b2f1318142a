/*
 * Exercises three kinds of storage cache. The first is the static Cache facade, with its travelers
 * and inhabitants tiers and a statistics hook. The second is the app's CacheService, obtained
 * after TestEnv starts the app. The third is ChocolateCache, a single file that wraps when full.
 * The Cache tests fake StatFs figures for external storage and the cache directory before use.
 * They end with Cache.close so the next test opens the cache anew.
 */
package com.taobao.cache;

import android.app.Application;
import android.os.Environment;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.weidian.WeidianApplication;

import localserver.LocalServer;
import localserver.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTest {

    private final int[] counts = new int[4]; // hits, misses, timed reads, timed writes

    @Test
    public void writesReadsAndRemovesBytesAcrossTheTiersAndFindsThemAfterReopening() {
        Application app = RuntimeEnvironment.getApplication();
        // Reports 1 << 20 blocks, all free and available, so neither location looks full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 20, 1 << 20);
        Cache.supportMultiProcess(app);
        Cache.setStatistics(new CacheStatistics() {
            @Override
            public void hitProportion(boolean hited) {
                // hited selects slot 0 for a hit and slot 1 for a miss.
                counts[hited ? 0 : 1]++;
            }

            @Override
            public void readPerformace(long readCost) {
                counts[2]++;
            }

            @Override
            public void writePerformace(long writeCost, long dataSize) {
                counts[3]++;
            }
        });

        assertTrue(Cache.write("visitor", "seen once".getBytes(), Cache.TRAVELERS_CACHE));
        assertTrue(Cache.write("shop", 3, "tea".getBytes(), "json".getBytes(), Cache.INHABITANTS_CACHE));
        assertEquals("seen once", new String(Cache.read("visitor").mData));
        assertNull(Cache.read("nobody"));
        for (int i = 0; i < 20; i++) {
            assertEquals("json", new String(Cache.read("shop", 3).mDescription));
        }
        // hot enough now to be copied into the permanent tier as well
        assertEquals("[3, 3]", Arrays.toString(Cache.hasCategorys("shop")));
        assertTrue(Cache.remove("visitor", Cache.TRAVELERS_CACHE));
        assertNull(Cache.read("visitor"));
        // The 21 hits are the visitor read plus the twenty shop reads. The 2 misses are "nobody"
        // and visitor after its removal. The timed reads match the hits.
        assertEquals("[21, 2, 21, 4]", Arrays.toString(counts));

        // After close, the removed visitor stays gone and the shop entry is read back from
        // storage.
        Cache.close();
        assertNull(Cache.read("visitor"));
        assertArrayEquals("tea".getBytes(), Cache.read("shop", 3).mData);
    }

    @Test
    public void removingAHotEntryTakesItOutOfEveryTier() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(app.getCacheDir(), 1 << 20, 1 << 20, 1 << 20);
        // A null description is accepted for a write.
        assertTrue(Cache.write("menu", 2, "soup".getBytes(), null, Cache.INHABITANTS_CACHE));
        for (int i = 0; i < 20; i++) {
            assertEquals("soup", new String(Cache.read("menu", 2).mData));
        }
        assertTrue(Cache.remove("menu", 2, Cache.INHABITANTS_CACHE));
        // Null here means no tier kept a copy after the promotion that the twenty reads caused.
        assertNull(Cache.read("menu", 2));
        Cache.close();
    }

    @Test
    @Config(application = WeidianApplication.class)
    public void theAppsCacheServiceKeepsEveryKeyWrittenAndCountsThemInItsSize() throws Exception {
        LocalServer server = new LocalServer().start();
        try {
            TestEnv.startApp();
            DeletableCache cache = ServiceManager.get(CacheService.class).getDeletableCache();
            String[] keys = {"tea.green", "tea.black", "tea.white", "tea.oolong"};
            long first = 0;
            for (int i = 0; i < keys.length; i++) {
                assertTrue(cache.putCache(keys[i], "cup " + i));
                // first keeps the size taken right after the first put, the baseline for the later
                // growth check.
                first = i == 0 ? cache.getCacheSize() : first;
            }
            for (int i = 0; i < keys.length; i++) {
                assertEquals("cup " + i, cache.getCache(keys[i]));
            }
            // the size the settings screen shows grows by a block at least for each later entry
            assertTrue(cache.getCacheSize() - first >= 3 * 128);
            Cache.close(); // as the app's process ends, for the next test's own start
        } finally {
            server.stop();
        }
    }

    @Test
    public void overwritesTheOldestEntriesWhenTheFileIsFull() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        String file = new File(dir, "ring/ring.cache").getAbsolutePath();
        // The file is capped at 1 MiB, so three 400 KiB values (1200 KiB) do not fit and the third
        // write takes the space of k0.
        ChocolateCache cache = ChocolateCache.open(file, 1 << 20);
        byte[] value = new byte[400 * 1024];
        for (int i = 0; i < 3; i++) {
            // The first byte marks which write each value came from.
            value[0] = (byte) i;
            assertTrue(cache.write("k" + i, value));
        }
        assertNull(cache.read("k0"));
        assertEquals(1, cache.read("k1").mData[0]);
        cache.close();

        // Reopening the same file shows the layout was persisted: k0 stays gone and k2 still
        // starts with 2.
        cache = ChocolateCache.open(file, 1 << 20);
        assertNull(cache.read("k0"));
        assertEquals(2, cache.read("k2").mData[0]);
        cache.close();
    }
}
