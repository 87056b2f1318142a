/*
 * Offers a process-wide static facade over three file-backed ChocolateCache tiers: a FIFO traveler
 * tier, an inhabitant tier, and a permanent storehouse that receives copies of inhabitant entries
 * once their heat reaches UPGRADE_THRESHOLD. Every public operation first calls init. On its first
 * success, init picks external storage if it is mounted and its factor is non-zero, otherwise the
 * app cache directory. It then sizes the tiers from the filesystem's total size and opens their
 * files. The configuration setters are read only by init, so they must run before the first
 * operation or after close. Reads look in the storehouse, then the inhabitant tier, then the
 * traveler tier.
 */
package com.taobao.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Cache {

	/** 常驻缓存中的数据热度达到该值时升级到永久缓存 **/
	private static final int UPGRADE_THRESHOLD = 20;
	private static final String TAG = "Cache";
	private static final String DEFAULT_DIR = "chocolate";
	private static final String TRAVELER_FILE = "chocolate4traveler.cache";
	private static final String INHABITANT_FILE = "chocolate4inhabitan.cache";
	private static final String PERMANENT_FILE = "chocolate4permanent.cache";
	
	/**
	 * Divisor applied to the total external storage size, for example 2 GiB with factor 1 gives
	 * about 10 MiB, which the floor below raises to 20 MiB.
	 */
	private static final int SDCARD_PROPORTION = 204;
	private static final int APPCACHE_PROPORTION = 512;
	/**
	 * A 20 MiB floor on the combined size of all three tiers on external storage.
	 */
	private static final int MIN_SDCARD_CAPACITY = 20971520;

	/**
	 * A 5 MiB floor on the combined size of all three tiers in the app cache directory.
	 */
	private static final int MIN_APPCACHE_CAPACITY = 5242880;
	// ChocolateCache keeps a file at 1 GiB at most; a larger int would overflow when it aligns it.
	private static final int MAX_TIER_CAPACITY = 1073741824;

	/**
	 * write and remove treat every value other than TRAVELERS_CACHE the same way as
	 * INHABITANTS_CACHE.
	 */
	public static final int TRAVELERS_CACHE = 1;
	public static final int INHABITANTS_CACHE = 2;
	/**
	 * These three shares add up to 1.0 of the computed capacity, and each is then capped at
	 * MAX_TIER_CAPACITY.
	 */
	private static final float INHABITANT_PROPORTION = 0.6F;
	private static final float TRAVELER_PROPORTION = 0.2F;
	private static final float PERMANENT_PROPORTION = 0.2F;

	/**
	 * Null means DEFAULT_DIR, which is resolved under the storage root that init chooses.
	 */
	private static String sCacheDir = null;
	private static boolean sInited = false;
	private static float sSdcardFactor = 1F;
	private static float sAppCacheFactor = 1F;
	/**
	 * Without a context there is no app-cache fallback and no per-process subdirectory.
	 */
	private static Context sContext;

	private static ChocolateCache sInhabitantCache;
	private static ChocolateCache sTravelerCache;
	private static ChocolateCache sStorehouse;
	/**
	 * Adapter given to every tier so that per-tier timings reach sStatistics.
	 */
	private static ChocolateCacheStatistics sChocolateStatistics;

	private static CacheStatistics sStatistics;

	public static void setCacheDir(String dir) {
		sCacheDir = dir;
	}

	public static void supportMultiProcess(Context context) {
		// The application context is stored instead of the caller's, so no short-lived context is
		// held by this static field.
		sContext = context.getApplicationContext();
	}
	
	/**
	 * 设置sdcard缓存容量的系数，为0时不使用sdcard
	 */
	public static void setSdcardFactor(float factor) {
		sSdcardFactor = factor;
	}
	
	/**
	 * 设置应用cache容量的系数，为0时不使用应用cache目录
	 */
	public static void setAppCacheFactor(float factor) {
		sAppCacheFactor = factor;
	}

	/**
	 * 在使用之前设置缓存的统计信息
	 */
	public synchronized static void setStatistics(CacheStatistics statistics) {
		// Once init has succeeded the call is ignored, so statistics cannot be swapped while the
		// tiers are open.
		if (!sInited) {
			sStatistics = statistics;
		}
	}

	/**
	 * 获取数据并携带数据描述(可以辅助后续解析相应数据)
	 * 
	 * @return CacheObject 数据对象非空时，说明读取数据成功
	 */
	public static ChocolateCache.CacheObject read(String key, int category) {
		ChocolateCache.CacheObject result = null;
		// If init fails, the method returns null without reporting any hit or miss.
		if (init()) {
			// An empty key returns before the try block, so it is not counted in the statistics
			// either.
			if (TextUtils.isEmpty(key)) {
				return result;
			}

			try {
				if (sStorehouse != null) {
					result = sStorehouse.read(key, category);
				}
				if (result != null) {
					return result;
				}

				result = sInhabitantCache.read(key, category);
				if (result != null) {
					// Heat 20 or more copies the entry into the storehouse, and the entry also
					// stays in the inhabitant tier, so it lives in both from then on.
					if (result.mHeated >= UPGRADE_THRESHOLD
							&& sStorehouse != null) {
						sStorehouse.write(key, category, result.mData,
								result.mDescription);
					}
					return result;
				}

				// The traveler tier is checked last, so a key present in a longer-lived tier takes
				// precedence.
				result = sTravelerCache.read(key, category);

			} finally {
				// The finally block runs for every return inside try, so each lookup that reaches
				// it reports exactly one hit or miss.
				if (sStatistics != null) {
					if (result != null) {
						sStatistics.hitProportion(true);
					} else {
						sStatistics.hitProportion(false);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取数据
	 * 
	 * @return CacheObject 返回的对象非空时，说明读取数据成功
	 */
	public static ChocolateCache.CacheObject read(String key) {
		return read(key, 0);
	}

	/**
	 * 查看有哪些分类
	 */
	public static int[] hasCategorys(String key) {
		if (init()) {
			// Results are joined in traveler, inhabitant, storehouse order. A category held in
			// both the inhabitant tier and the storehouse appears twice.
			int[] first = sTravelerCache.hasCategorys(key);
			int[] second = sInhabitantCache.hasCategorys(key);
			int[] third = null;
			if (sStorehouse != null) {
				third = sStorehouse.hasCategorys(key);
			}

			int total = 0;
			if (first != null) {
				total += first.length;
			}
			if (second != null) {
				total += second.length;
			}
			if (third != null) {
				total += third.length;
			}

			// Null, not an empty array, signals that no tier knows the key.
			if (total == 0) {
				return null;
			}
			int[] sum = new int[total];
			int index = 0;
			if (first != null) {
				System.arraycopy(first, 0, sum, index, first.length);
				index += first.length;
			}
			if (second != null) {
				System.arraycopy(second, 0, sum, index, second.length);
				index += second.length;
			}
			if (third != null) {
				System.arraycopy(third, 0, sum, index, third.length);
				index += third.length;
			}

			return sum;
		}
		return null;
	}

	/**
	 * 将指定数据从缓存中移除
	 */
	public static boolean remove(String key, int category, int cacheType) {
		boolean result = false;
		if (init()) {
			// A traveler removal touches only the traveler tier. Any other type clears the
			// storehouse and inhabitant copies and reports true if either one existed.
			if (cacheType == TRAVELERS_CACHE) {
				result = sTravelerCache.remove(key, category);
			} else {
				boolean first = false;
				if (sStorehouse != null) {
					first = sStorehouse.remove(key, category);
				}
				// The inhabitant cache is always asked to remove, since hot entries live in both.
				boolean second = sInhabitantCache.remove(key, category);
				if (first || second) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 移除指定key的默认分类
	 */
	public static boolean remove(String key, int cacheType) {
		return remove(key, 0, cacheType);
	}

	/**
	 * 向缓存中写数据
	 * 
	 * @param key
	 *            数据对应的唯一标示
	 * @param category
	 *            数据所属分类，默认为0
	 * @param value
	 *            数据本体
	 * @param description
	 *            数据的一些描述，默认可以设置为null。当value非容易解析的结构,且无办法反解析时,建议将解析后的数据结果存放在
	 *            description里
	 * @param cacheType
	 *            TRAVELERS_CACHE或INHABITANTS_CACHE
	 */
	public static boolean write(String key, int category, byte[] value,
			byte[] description, int cacheType) {
		boolean result = false;
		if (init()) {
			if (cacheType == TRAVELERS_CACHE) {
				result = sTravelerCache.write(key, category, value, description);
			} else {
				boolean hasCache = false;
				if (sStorehouse != null) {
					hasCache = sStorehouse.hasCache(key, category);
				}

				// The storehouse is read first, so an entry already upgraded must be overwritten
				// there; writing only to the inhabitant tier would leave reads returning the old
				// storehouse value.
				if (hasCache) {
					result = sStorehouse.write(key, category, value,
							description);
				} else {
					result = sInhabitantCache.write(key, category, value,
							description);
				}
			}
		}
		return result;
	}

	/**
	 * 向缓存中写数据
	 * 
	 * @param key
	 *            数据对应的唯一标示，默认分类为0
	 * @param value
	 *            数据本体
	 * @param description
	 *            数据的一些描述，默认可以设置为null。当value非容易解析的结构,且无办法反解析时,建议将解析后的数据结果存放在
	 *            description里
	 * @param cacheType
	 *            TRAVELERS_CACHE或INHABITANTS_CACHE
	 */
	public static boolean write(String key, byte[] value, byte[] description,
			int cacheType) {
		return write(key, 0, value, description, cacheType);
	}

	/**
	 * 向缓存中写数据
	 * 
	 * @param key
	 *            数据对应的唯一标示，默认分类为0
	 * @param value
	 *            数据本体
	 * @param cacheType
	 *            TRAVELERS_CACHE或INHABITANTS_CACHE
	 */
	public static boolean write(String key, byte[] value, int cacheType) {
		return write(key, 0, value, null, cacheType);
	}

	/**
	 * 清空缓存
	 */
	public static boolean clear() {
		boolean result = false;
		if (init()) {
			// Because of short-circuiting, a failing tier stops the later tiers from being
			// cleared: if the storehouse clear fails, neither the traveler tier nor the inhabitant
			// tier is cleared.
			result = true;

			if (sStorehouse != null) {
				if (result && sStorehouse.clear()) {
					result = true;
				} else {
					result = false;
				}
			}

			if (result && sTravelerCache.clear()) {
				result = true;
			} else {
				result = false;
			}

			if (result && sInhabitantCache.clear()) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 缓存占空间大小
	 * 
	 * @return long
	 */
	public static long getCacheSize() {
		long size = 0;
		// Returns 0 when init fails.
		if (init()) {
			if (sStorehouse != null) {
				size += sStorehouse.getCacheSize();
			}

			size += sTravelerCache.getCacheSize();

			size += sInhabitantCache.getCacheSize();
		}
		return size;
	}

	/**
	 * 关闭缓存释放资源
	 */
	public synchronized static void close() {
		// Clearing the flag makes the next operation reopen every tier through init. The tier
		// references themselves are not cleared here.
		sInited = false;

		if (sStorehouse != null) {
			sStorehouse.close();
		}

		if (sTravelerCache != null) {
			sTravelerCache.close();
		}

		if (sInhabitantCache != null) {
			sInhabitantCache.close();
		}
	}

	/**
	 * Called when a required tier failed to open. It closes any tier that did open and drops the
	 * references so a partial set is never used.
	 */
	private static void releaseOpened() {
		close();
		sInhabitantCache = null;
		sTravelerCache = null;
		sStorehouse = null;
	}

	private synchronized static boolean init() {
		// After one success this is the fast path, and the configuration setters have no further
		// effect.
		if (sInited) {
			return sInited;
		}

		String cacheDir = sCacheDir;
		if (cacheDir == null) {
			cacheDir = DEFAULT_DIR;
		}

		if (sChocolateStatistics == null) {
			sChocolateStatistics = new ChocolateCacheStatistics();
		}

		String sd_status = Environment.getExternalStorageState();
		if (sd_status != null && sd_status.equals(Environment.MEDIA_MOUNTED)
				&& sSdcardFactor != 0F) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			StatFs fs = new StatFs(path);

			// total disk space
			long capacity = 0;
			// API 18 added long getters. On older levels the int block size is widened before
			// multiplying so the product cannot overflow int.
			if ( Build.VERSION.SDK_INT >= 18) {
				capacity = fs.getBlockSizeLong() * fs.getBlockCountLong();
			}else {
				capacity = (long) fs.getBlockSize() * fs.getBlockCount();
			}

			capacity = (long) (capacity * sSdcardFactor / SDCARD_PROPORTION);
			if (capacity < MIN_SDCARD_CAPACITY) {
				capacity = MIN_SDCARD_CAPACITY;
			}

			// 根据采用的算法分配空间
			long tSize = Math.min((long) (capacity * TRAVELER_PROPORTION), MAX_TIER_CAPACITY);
			long iSize = Math.min((long) (capacity * INHABITANT_PROPORTION), MAX_TIER_CAPACITY);
			long pSize = Math.min((long) (capacity * PERMANENT_PROPORTION), MAX_TIER_CAPACITY);

			Log.i(TAG, "sdcard dir; traveler size：" + tSize
					+ " inhabitant size: " + iSize + " permanent size: "
					+ pSize);

			File dirFile = new File(path, cacheDir);
			// Each process gets its own subdirectory, named after the process, so processes do not
			// open the same files. Without a context, or if no name is found, all processes share
			// dirFile.
			if (sContext != null) {
				String processName = getProcessName(sContext);
				if (processName != null) {
					dirFile = new File(dirFile, processName);
				}
			}

			File fileTraveler = new File(dirFile, TRAVELER_FILE);

			File fileInhabitant = new File(dirFile, INHABITANT_FILE);

			File filePermanent = new File(dirFile, PERMANENT_FILE);

			sInhabitantCache = ChocolateCache.open(
					fileInhabitant.getAbsolutePath(), (int) iSize);

			sTravelerCache = ChocolateCache.open(fileTraveler.getAbsolutePath(),
					(int) tSize);

			sStorehouse = ChocolateCache.open(filePermanent.getAbsolutePath(),
					(int) pSize);

			if (sTravelerCache != null) {
				// Only the traveler tier is switched to FIFO; the other two keep ChocolateCache's
				// default behaviour.
				sTravelerCache.set2FIFO(true);
				sTravelerCache.setStatistics(sChocolateStatistics);
			}

			if (sInhabitantCache != null) {
				sInhabitantCache.setStatistics(sChocolateStatistics);
			}

			if (sStorehouse != null) {
				sStorehouse.setStatistics(sChocolateStatistics);
			}

			// The storehouse is optional, and init still succeeds without it; every caller checks
			// sStorehouse for null.
			if (sInhabitantCache != null && sTravelerCache != null) {
				sInited = true;
			} else {
				releaseOpened();
			}
		} else if (sContext != null && sAppCacheFactor != 0F
				&& sContext.getCacheDir() != null) {
			String path = sContext.getCacheDir().getAbsolutePath();
			StatFs fs = new StatFs(path);

			long capacity = 0;
			if ( Build.VERSION.SDK_INT >= 18) {
				capacity = fs.getBlockSizeLong() * fs.getBlockCountLong();
			}else {
				capacity = (long) fs.getBlockSize() * fs.getBlockCount();
			}

			// With factor 1, a 4 GiB partition gives 8 MiB, split into about 1.6, 4.8 and 1.6 MiB.
			capacity = (long) (capacity * sAppCacheFactor / APPCACHE_PROPORTION);

			if (capacity < MIN_APPCACHE_CAPACITY) {
				capacity = MIN_APPCACHE_CAPACITY;
			}

			// 根据采用的算法分配空间
			long tSize = Math.min((long) (capacity * TRAVELER_PROPORTION), MAX_TIER_CAPACITY);
			long iSize = Math.min((long) (capacity * INHABITANT_PROPORTION), MAX_TIER_CAPACITY);
			long pSize = Math.min((long) (capacity * PERMANENT_PROPORTION), MAX_TIER_CAPACITY);

			Log.i(TAG, "app cache dir;traveler size：" + tSize
					+ " inhabitant size: " + iSize + " permanent size: "
					+ pSize);

			File dirFile = new File(path, cacheDir);
			if (sContext != null) {
				String processName = getProcessName(sContext);
				if (processName != null) {
					dirFile = new File(dirFile, processName);
				}
			}

			File fileTraveler = new File(dirFile, TRAVELER_FILE);

			File fileInhabitant = new File(dirFile, INHABITANT_FILE);

			File filePermanent = new File(dirFile, PERMANENT_FILE);

			sInhabitantCache = ChocolateCache.open(
					fileInhabitant.getAbsolutePath(), (int) iSize);

			sTravelerCache = ChocolateCache.open(fileTraveler.getAbsolutePath(),
					(int) tSize);

			sStorehouse = ChocolateCache.open(filePermanent.getAbsolutePath(),
					(int) pSize);

			if (sTravelerCache != null) {
				sTravelerCache.set2FIFO(true);
				sTravelerCache.setStatistics(sChocolateStatistics);
			}

			if (sInhabitantCache != null) {
				sInhabitantCache.setStatistics(sChocolateStatistics);
			}

			if (sStorehouse != null) {
				sStorehouse.setStatistics(sChocolateStatistics);
			}

			if (sInhabitantCache != null && sTravelerCache != null) {
				sInited = true;
			} else {
				releaseOpened();
			}
		}

		return sInited;
	}

	/**
	 * 获取当前进程的名称
	 */
	private static String getProcessName(Context context) {
		String processName = null;
		// The loop scans the running processes for the current pid and returns null if none
		// matches, in which case init uses no per-process subdirectory.
		int pid = android.os.Process.myPid();
		// 由于getRunningAppProcess返回一个列表，取出进程pid等于当前进程的pid的进程
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;// 获取进程名称
				break;
			}
		}
		return processName;
	}

	/**
	 * Per-tier hit reports are dropped, because Cache.read reports one hit or miss per lookup
	 * across all tiers. Timings are forwarded only when sStatistics is set.
	 */
	static class ChocolateCacheStatistics implements CacheStatistics {

		@Override
		public void hitProportion(boolean hited) {
		}

		@Override
		public void readPerformace(long readCost) {
			if (sStatistics != null) {
				sStatistics.readPerformace(readCost);
			}
		}

		@Override
		public void writePerformace(long writeCost, long dataSize) {
			if (sStatistics != null) {
				sStatistics.writePerformace(writeCost, dataSize);
			}
		}
	}
}
