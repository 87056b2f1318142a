/*
 * Keeps a disk-backed key/value cache in one file, used as a circular log of 128-byte blocks.
 * Block 0 holds file info, and index regions of 11 blocks alternate with data blocks. Each write
 * appends a header, key, value and description at the data position and buffers a 22-byte index
 * entry in mCossObjectBuffer. flushCossIndex writes the entries to the current index region once
 * 63 are pending, and wraps to block 12 with a new phase when the file is full. At open, loadFile
 * follows the index chain and rescans unindexed blocks to rebuild mCossObjectMap (key hash, then
 * category, to CossObject). A FileLock keeps one process per file, and ReentrantReadWriteLock
 * guards all state.
 */
package com.taobao.cache;

import android.os.FileObserver;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ChocolateCache {

	private final static String LOG_TAG = "ChocolateCache";

	/**
	 * Largest key length in bytes, checked against the default-charset encoding of the key in both
	 * write and read.
	 */
	public final static short MAX_KEY_LEN = 1024;
	/**
	 * Upper bound of 5 MiB on value plus description bytes for one entry.
	 */
	public final static int MAX_VALUE_LEN = 1024 * 1024 * 5;

	/**
	 * Cache files are clamped to 1 MiB..1 GiB; open rejects smaller sizes and init caps larger
	 * ones.
	 */
	private final static int FILESIZE_MIN = 1024 * 1024;
	private final static int FILESIZE_MAX = 1024 * 1024 * 1024;

	/**
	 * Not stored in the file; the on-disk info block carries only flag, block count, phase and
	 * block size.
	 */
	private final static int VERSION = 1;
	/**
	 * Unit of all file positions: mFIndexPos, mFDataPos and CossObject.mFpos count blocks, so byte
	 * offset = pos * 128.
	 */
	private final static int BLOCKSIZE = 128;
	/**
	 * Magic value at byte 0 of a valid cache file; loadFile resets the file when it differs.
	 */
	private final static int COSSCACHE_FLAG = 0x19820626;

	/**
	 * Block 0 is the info block, so the first index region starts at block 1.
	 */
	private final static int FILEINFO_BLOCKNUM = 1;
	/**
	 * Each index region spans 11 blocks (1408 bytes), which is exactly the capacity of
	 * mCossObjectBuffer: a 22-byte header plus 63 entries of 22 bytes.
	 */
	private final static int INDEX_BLOCKNUM = 11;

	// cossObject 的相对最大热度
	private final int HOT_FACTOR = 50;
	/**
	 * The heat count is persisted to the entry header every 3 reads, up to 10 steps (a count of
	 * 30), and isHot caps its factor at 10 steps.
	 */
	private final int HEATED_STEP = 3;
	private final int MAX_HEATED_STEP = 10;

	private boolean mFIFO = false; // 设为fifo 那么只有所有的数据都被cached 才会被overwrite

	private static final boolean DEBUG = false;

	/*
	 * true is for fifo & false is for lru
	 */
	public void set2FIFO(boolean value) {
		// In FIFO mode isHot is always false and read never writes heat back, so entries are only
		// dropped when the log wraps over them.
		mFIFO = value;
	}

	/**
	 * Instances keyed by the exact fileName passed to open; close removes the entry, and the
	 * delete observer looks instances up by absolute path.
	 */
	public static Map<String,ChocolateCache> pool = new HashMap<String, ChocolateCache>();
	/**
	 * Set only by close; afterwards every public operation returns null or false.
	 */
	private  boolean mIsClosed = false;
	private CacheStatistics mStatistics;

	/**
	 * Nearly every operation, including read, takes the write lock, because reads update heat
	 * counts and prune the maps.
	 */
	private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

	protected ChocolateCache() {
	}

	/**
	 * open chocolateCache
	 * @param fileName
	 * @param size
	 * @return
	 */
	public static ChocolateCache open(String fileName, int size) {

		// The class monitor makes lookup, creation and pool insertion atomic, so two callers never
		// init the same file twice in one process.
		synchronized (ChocolateCache.class) {
			ChocolateCache ret = null;
			if (TextUtils.isEmpty(fileName)) {
				Log.e(LOG_TAG, "fileName is null");
				return ret;
			}else if (size < FILESIZE_MIN) {
				Log.e(LOG_TAG, "size must larger than" + FILESIZE_MIN);
				return ret;
			}
			// An existing instance is returned as is; the size argument is then ignored.
			ret = pool.get(fileName);
			if(ret ==null){
				ret = new ChocolateCache();
				// init fails when the file cannot be created or another process already holds its
				// lock; nothing is pooled then.
				if (!ret.init(fileName, size)) {
					ret = null;
				}else{
					pool.put(fileName, ret);
				}
			}
			return ret;
		}
	}

	public void setStatistics(CacheStatistics cs){
		try {
			mLock.writeLock().lock();
			mStatistics = cs;
		} finally {
			mLock.writeLock().unlock();
		}
	}

	/**
	 * close cosscache
	 */
	public void close() {
		// Same monitor as open, so a concurrent open cannot get this instance after it is removed
		// from the pool.
		synchronized (ChocolateCache.class) {
			pool.remove(mFileName);
			try {
				mLock.writeLock().lock();
				mIsClosed = true;
				// Persists entries still pending in mCossObjectBuffer without forcing a wrap, so
				// the next open finds them through the index chain.
				flushCossIndex(false);
				try {
					if (mProcessLock != null) {
						mProcessLock.release();
					}
					if (mFile != null) {
						mFile.close();
					}
					if (mFileChannel != null) {
						mFileChannel.close();
					}
				} catch (IOException e) {
					Log.e(LOG_TAG, "close file failed : on close cosscache :" + e.getMessage());
				}
				mCossObjectMap.clear();
				mBufferPool.clear();
			} finally {
				mLock.writeLock().unlock();
			}

		}
	}

	/**
	 * Called by the delete observer; it only releases the lock and closes handles, leaving maps
	 * and positions for recoverDeleteFile to rebuild.
	 */
	private void closeFile() {
		try {
			mLock.writeLock().lock();
			Log.w(LOG_TAG, "CossCache: " + mCossCacheFile.toString() + " has been delete"
				+ " & now close the handle");
			if (mProcessLock != null) {
				mProcessLock.release();
			}
			if (mFile != null) {
				mFile.close();
			}
			if (mFileChannel != null) {
				mFileChannel.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mLock.writeLock().unlock();
		}

	}

	/**
	 * Runs at the start of write, remove and clear. If the file still exists but its channel was
	 * closed, only the handles are reopened. If the file is gone, the instance is re-initialized
	 * at its current block capacity.
	 */
	private void recoverDeleteFile() {
		if (mCossCacheFile.exists()) {
			// Reopening here takes no new FileLock; only the full init path calls tryLock.
			if (!mFileChannel.isOpen()) {
				try {
					mFile = new RandomAccessFile(mCossCacheFile.getAbsolutePath(), "rw");
					mFileChannel = mFile.getChannel();
				} catch (Exception e) {
					Log.e(LOG_TAG, "reopen file failed: " + e.getMessage());
				}
			}

			return;
		}

		Log.w(LOG_TAG, "CossCache: " + mFileName + " has been delete & recovering");
		try {
			if (mProcessLock != null) {
				mProcessLock.release();
			}
			if (mFile != null) {
				mFile.close();
			}
			if (mFileChannel != null) {
				mFileChannel.close();
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "close file failed : on delete event: " + e.getMessage());
		}

		// Rebuilding uses the current block count as the size, e.g. 8192 blocks * 128 = 1 MiB. If
		// that fails the cache closes itself.
		if (!init(mFileName, mCossCacheInfo.mMaxBlockNum * BLOCKSIZE)) {
			Log.w(LOG_TAG, "reinit failed : on delete event");
			close();
		}
	}

	/**
	 * Sets up default positions (index at block 1, data at block 12, phase 0), opens and locks the
	 * file, then lets loadFile overwrite those positions from disk. A false result means the
	 * caller must drop the instance.
	 */
	private boolean init(String fileName, int size) {
		boolean ret = true;

		// A closed instance stays closed, so recoverDeleteFile cannot revive it.
		if(mIsClosed){
			ret = false;
		}else{
			long time = System.nanoTime();

			mFileName = fileName;
			mCossCacheFile = new File(fileName);

			File dir = new File(mCossCacheFile.getParent());
			dir.mkdirs();

			mCossCacheInfo = new CossCacheInfo();
			mCossCacheInfo.mFIndexPos = FILEINFO_BLOCKNUM;
			mCossCacheInfo.mPreIndexPos = 0;
			mCossCacheInfo.mFDataPos = FILEINFO_BLOCKNUM + INDEX_BLOCKNUM;
			mCossCacheInfo.mPharse = 0;
			mCossCacheInfo.mBlockSize = BLOCKSIZE;

			// Rounded up to whole blocks, e.g. 1000000 becomes 1000064 (7813 blocks).
			size = align(size, BLOCKSIZE);
			if (size > FILESIZE_MAX) {
				size = FILESIZE_MAX;
			}

			mCossCacheInfo.mMaxBlockNum = size / BLOCKSIZE;

			if (!mCossCacheFile.exists()) {
				try {
					mCossCacheFile.createNewFile();
				} catch (IOException e) {
					Log.e(LOG_TAG, "create file failed: " + e.getMessage());
					return false;
				}
			}
			try {
				mFile = new RandomAccessFile(mCossCacheFile.getAbsolutePath(), "rw");
				mFileChannel = mFile.getChannel();
			} catch (Exception e) {
				Log.e(LOG_TAG, "open file failed: " + e.getMessage());
			}

			try {
				if (mFileChannel != null) {
					// tryLock returns null while another process holds the lock; the handles are
					// then closed and init fails.
					mProcessLock = mFileChannel.tryLock();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "lock file failed: " + e.getMessage());
			}

			if (mProcessLock == null) {
				try {
					if (mFile != null) {
						mFile.close();
					}
				} catch (IOException e) {
					Log.e(LOG_TAG, "close file failed: on lock failed " + e.getMessage());
				}

				try {
					if (mFileChannel != null) {
						mFileChannel.close();
					}
				} catch (IOException e) {
					Log.e(LOG_TAG, "close file failed: on lock failed " + e.getMessage());
				}
				ret = false;
			}else{
				// Watches the parent directory for deletions so a removed file gets its handles
				// closed by closeFile.
				mFileStateObserver = new FileOperationObserver(mCossCacheFile.getParent(), mCossCacheFile.getName());
				mFileStateObserver.startWatching();

				Log.d(LOG_TAG, "lock success process is " + android.os.Process.myPid());

				mCossObjectMap = new SparseArray<SparseArray<CossObject>>(1024);
				Vector<CossObject> recoverCossObjectVec = loadFile();
				// Leaves room at the front of the pending-index buffer for the 22-byte index
				// header that flushCossIndex writes at position 0.
				mCossObjectBuffer.position(CossObjectIndex.COSS_OBJECT_INDEX_FIXSIZE);

				if (recoverCossObjectVec != null) {
					// Entries found in the current phase after the last flushed index are appended
					// to the pending index, so the next flush makes them reachable again.
					for (CossObject o : recoverCossObjectVec) {
						writeCossIndex(o);
					}
				}

				try {
					// loadFile has already capped mMaxBlockNum to the requested size, so a file
					// that was opened larger earlier is cut down to the new limit.
					if (mFileChannel.size() > mCossCacheInfo.mMaxBlockNum * BLOCKSIZE) {
						Log.d(LOG_TAG, "file to be set smaller:to truncate file");
						mFileChannel.truncate(mCossCacheInfo.mMaxBlockNum * BLOCKSIZE);
					}
				} catch (IOException e) {
					Log.e(LOG_TAG, "file to be set smaller:to truncate file failed: " + e.getMessage());
				}

				// If the requested size exceeds the stored block count, the cache grows, and the
				// log wraps later.
				if (size / BLOCKSIZE > mCossCacheInfo.mMaxBlockNum) {
					Log.d(LOG_TAG, "file to be set larger");
					mCossCacheInfo.mMaxBlockNum = size / BLOCKSIZE;
				}

				// A quarter of the capacity, e.g. 8192 blocks gives 2048. isHot only relocates
				// entries within this many blocks of being overwritten.
				MAX_BLOCK_INTERFAL = mCossCacheInfo.mMaxBlockNum / 4;

				Log.i(LOG_TAG, "chocloate cache item num : " + mCossObjectMap.size() + "init time cost: "
					+ (System.nanoTime() - time) / 1000000);
			}
		}
		return ret;

	}

	/**
	 * Returns current-phase entries that lie past the last flushed index and still need
	 * re-indexing, or null. Indexed entries go straight into mCossObjectMap through parseIndex.
	 * Every "break load" leaves the labelled block and resets the file to an empty cache; the
	 * early returns keep the file.
	 */
	private Vector<CossObject> loadFile() {

		Vector<CossObject> ret = null;
		// any failure below leaves this block and resets the file
		load: {
			try {
				// A file no larger than the info block plus the first index region (1536 bytes)
				// cannot hold data and is reset.
				if (mFileChannel.size() <= FILEINFO_BLOCKNUM * BLOCKSIZE + INDEX_BLOCKNUM * BLOCKSIZE) { // too small
					mFileChannel.truncate(0);
					break load;
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "clean file failed: on load file " + e.getMessage());
			}

			try {

				int returnCode = 0;
				// The 128-byte info block is read into the last 128 bytes of the buffer, so the
				// read stops at the buffer's end.
				mCossObjectBuffer.position(mCossObjectBuffer.capacity() - BLOCKSIZE);
				returnCode = mFileChannel.read(mCossObjectBuffer, 0); // metadata

				if (returnCode < BLOCKSIZE) {
					Log.w(LOG_TAG, "load file failed: on read info");
					break load;
				}

				mCossObjectBuffer.position(mCossObjectBuffer.capacity() - BLOCKSIZE);
				CossCacheInfo info = CossCacheInfo.readCossInfo(mCossObjectBuffer);

				if (info.mCossCacheFlag != COSSCACHE_FLAG) {
					Log.w(LOG_TAG, "load file failed: not a cosscache file");
					break load;
				}

				if (info.mBlockSize != BLOCKSIZE) {
					Log.w(LOG_TAG, "load file failed: err file info");
					break load;
				}

				if (info.mMaxBlockNum > mCossCacheInfo.mMaxBlockNum) {
					Log.d(LOG_TAG, "file to be set smaller");
					info.mMaxBlockNum = mCossCacheInfo.mMaxBlockNum;
				}

				// Copy takes the block count, phase and block size from disk. The positions it
				// copies are never serialized and are set by the chain walk below.
				CossCacheInfo.Copy(info, mCossCacheInfo);

				mCossObjectBuffer.position(0);
				int nextIndexPos = 0;
				// The whole 1408-byte first index region (blocks 1..11) is read and parsed, and
				// its entries are put into the map with overwrite.
				returnCode = mFileChannel.read(mCossObjectBuffer, BLOCKSIZE); // firstIndex
				if (returnCode < mCossObjectBuffer.capacity()) {
					Log.w(LOG_TAG, "load file failed: on read first index");
					break load;
				}

				mCossObjectBuffer.position(0);
				CossObjectIndex cossIndex = parseIndex(mCossObjectBuffer, true);
				if (cossIndex == null) {
					Log.w(LOG_TAG, "load file failed: on parse first index");
					break load;
				}

				if (cossIndex.mObjectNum != 0 && cossIndex.mNextIndexPos != INDEX_BLOCKNUM) {
					nextIndexPos = FILEINFO_BLOCKNUM;
				}
				// The first index's mPreIndexPos points to the last index written before the most
				// recent wrap. That index is the start of a backward walk over older-phase indexes
				// still on disk.
				int preIndexPos = cossIndex.mPreIndexPos;
				boolean isPreIndexValid = false;

				if (preIndexPos >= FILEINFO_BLOCKNUM + INDEX_BLOCKNUM) {
					isPreIndexValid = true;
				}

				// Follows mNextIndexPos forward while each next index lies further on and points
				// back to the previous one. mFIndexPos ends at the first region not yet written,
				// and mFDataPos ends 11 blocks after it.
				do {
					mCossCacheInfo.mPreIndexPos = nextIndexPos;
					nextIndexPos = cossIndex.mNextIndexPos;

					mCossCacheInfo.mFIndexPos = (nextIndexPos < FILEINFO_BLOCKNUM) ? FILEINFO_BLOCKNUM : nextIndexPos;
					mCossCacheInfo.mFDataPos = nextIndexPos + INDEX_BLOCKNUM;

					mCossCacheInfo.mFDataPos = (mCossCacheInfo.mFDataPos > info.mMaxBlockNum) ? info.mMaxBlockNum : mCossCacheInfo.mFDataPos;
					if (nextIndexPos <= FILEINFO_BLOCKNUM) {
						break;
					}
					if (nextIndexPos >= info.mMaxBlockNum) {
						isPreIndexValid = false;
						break;
					}

					mCossObjectBuffer.position(0);
					returnCode = mFileChannel.read(mCossObjectBuffer, nextIndexPos * BLOCKSIZE);
					if (returnCode < mCossObjectBuffer.capacity()) {
						break;
					}

					mCossObjectBuffer.position(0);
					cossIndex = parseIndex(mCossObjectBuffer, true);
				} while (cossIndex != null && nextIndexPos < cossIndex.mNextIndexPos
					&& cossIndex.mPreIndexPos == mCossCacheInfo.mPreIndexPos && nextIndexPos > FILEINFO_BLOCKNUM);

				if (isPreIndexValid) {
					int successPre = mCossCacheInfo.mMaxBlockNum;

					// Walks older-phase indexes backwards while they stay in front of the current
					// write position. Each one parses into the map, and successPre keeps the
					// lowest index region read.
					while ((preIndexPos > FILEINFO_BLOCKNUM) && (preIndexPos < info.mMaxBlockNum) && (preIndexPos >= mCossCacheInfo.mFIndexPos)) {

						mCossObjectBuffer.position(0);
						returnCode = mFileChannel.read(mCossObjectBuffer, preIndexPos * BLOCKSIZE);
						if (returnCode < mCossObjectBuffer.capacity()) {
							break;
						}

						mCossObjectBuffer.position(0);
						cossIndex = parseIndex(mCossObjectBuffer, true);

						if (cossIndex == null) {
							break;
						}

						successPre = preIndexPos;
						preIndexPos = cossIndex.mPreIndexPos;
					}
					preIndexPos = successPre;
				}

				// Without a previous-phase index, the rescan runs to the end of the file, e.g. a
				// 10000-byte file gives (10000+127)/128 = 79 blocks.
				if (preIndexPos == 0) {
					preIndexPos = (int) ((mFileChannel.size() + BLOCKSIZE - 1) / BLOCKSIZE);
				}

				if (preIndexPos <= mCossCacheInfo.mFIndexPos) {
					return null;
				}

				Log.d(LOG_TAG, "recover data index: start: " + mCossCacheInfo.mFIndexPos + " end: " + preIndexPos);

				ret = new Vector<CossObject>(63);
				ByteBuffer key_buf = mBufferPool.obtainKeyBuffer();

				// Scans unindexed blocks one by one. A block without a valid header advances by
				// one. A valid entry advances by its block count, e.g. 25+10+300 bytes = 335 gives
				// 3 blocks.
				for (int index = mCossCacheInfo.mFIndexPos; index < preIndexPos;) {
					mHeaderByteBuffer.position(0);
					returnCode = mFileChannel.read(mHeaderByteBuffer, index * BLOCKSIZE);
					mHeaderByteBuffer.position(0);

					CossObjectHeader objfix = CossObjectHeader.readObjectHeaderFix(mHeaderByteBuffer);

					if (objfix == null || objfix.mKeyLen == 0 || objfix.mFlags != CossObjectHeader.COSS_OBJECT_HEADER_FLAG) {
						index++;
						continue;
					}

					ByteBuffer tmp_buf = ByteBuffer.wrap(key_buf.array(), 0, objfix.mKeyLen);
					returnCode = mFileChannel.read(tmp_buf, index * BLOCKSIZE + CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE);
					if (returnCode == objfix.mKeyLen) {
						tmp_buf.position(0);
						CossObjectHeader.readObjectHeaderKey(tmp_buf, objfix.mKeyLen, objfix);

						CossObject o = CossObjectHeader.toCossObject(objfix, index);
						// Current-phase entries are returned for re-indexing. Older-phase ones are
						// added without replacing a newer entry already mapped for that category.
						if (objfix.mPharse == mCossCacheInfo.mPharse) {
							ret.add(o);
						} else {
							addIndex2Map(o, false, null);
						}
					}

					int useBlock = CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE + objfix.mKeyLen + objfix.mDataLen + objfix.mDescriptionLen;
					int align = (useBlock + BLOCKSIZE - 1) / BLOCKSIZE;
					index += align;
					// The data position follows the last recovered current-phase entry, so new
					// writes append after it.
					if (objfix.mPharse == mCossCacheInfo.mPharse) {
						mCossCacheInfo.mFDataPos = index;
					}
				}
				mBufferPool.recycleKeyBuffer(key_buf);
				return ret;

			} catch (IOException e) {
				Log.e(LOG_TAG, "load file failed: " + e.getMessage());
			}
		}

		try {
			mFileChannel.truncate(0);
		} catch (IOException e) {
			Log.e(LOG_TAG, "clean file failed: on load file " + e.getMessage());
		}

		try {

			// The reset file gets the info block at byte 0 and an empty index header at byte 128,
			// 150 bytes in all.
			if (mFileChannel.size() == 0) {
				mCossObjectBuffer.position(0);
				CossCacheInfo.writeCossInfo(mCossObjectBuffer, mCossCacheInfo);
				mCossObjectBuffer.position(BLOCKSIZE);
				CossObjectIndex tmpIndex = new CossObjectIndex();
				tmpIndex.mNextIndexPos = 1;
				tmpIndex.mObjectNum = 0;
				tmpIndex.mPharse = 0;
				tmpIndex.mPreIndexPos = 0;
				CossObjectIndex.writeCossIndex(mCossObjectBuffer, tmpIndex);
				mFileChannel.write(ByteBuffer.wrap(mCossObjectBuffer.array(), 0, mCossObjectBuffer.position()));
			}

		} catch (IOException e) {
			Log.e(LOG_TAG, "write coss header failed: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Reads one index header and then mObjectNum 22-byte entries into the map. A wrong flag, or a
	 * count whose entries plus header would exceed 1408 bytes (more than 63), gives null.
	 */
	private CossObjectIndex parseIndex(ByteBuffer objBuf, boolean mapObj) {
		CossObjectIndex cossIndex = CossObjectIndex.readCossIndex(objBuf);

		if (cossIndex == null
			|| (cossIndex.mObjectNum + 1) * CossObject.COSS_OBJECT_SIZE > CossObjectIndex.COSS_OBJECT_INDEX_MAXSIZE) {
			cossIndex = null;
		} else {
			for (int index = 0; index < cossIndex.mObjectNum; index++) {
				CossObject tmp = CossObject.readOneObject(objBuf);
				addIndex2Map(tmp, mapObj, cossIndex);
			}
		}

		return cossIndex;
	}

	/**
	 * Drops entries with hash 0, positions beyond the file, or a phase other than their index's.
	 * Nonzero lengths feed the size and count sums that isHot uses for the average entry size.
	 * overwriteFlag decides whether an entry replaces one already held for the same key hash and
	 * category.
	 */
	private void addIndex2Map(CossObject o, boolean overwriteFlag, CossObjectIndex index) {
		if (o == null || o.mKeyHash == 0) {
			Log.e(LOG_TAG, "err hashcode 0: on load file");
			return;
		}
		if(o.mFpos >= mCossCacheInfo.mMaxBlockNum || 
				(index !=null && o.mPharse!=index.mPharse)){
			Log.e(LOG_TAG, "err object: on load file");
			return ;
		}
		if(o.mDataLen !=0){
			mCacheSizeSum += o.mDataLen;
			mCacheNumSum +=1;
		}
		SparseArray<CossObject> o_map =  mCossObjectMap.get(o.mKeyHash);
		if(o_map ==null){
			o_map = new SparseArray<CossObject>(1);
			mCossObjectMap.put(o.mKeyHash, o_map);
		}
		CossObject o_old = o_map.get(o.mCategory);
		if(o_old ==null ||overwriteFlag ){
			o_map.put(o.mCategory, o);
		}
	}

	/**
	 * Rounds up to a multiple of sz when sz is a power of two; + binds tighter than &, so this is
	 * (value+sz-1) & ~(sz-1).
	 */
	private int align(int value, int sz) {
		return value + sz - 1 & ~(sz - 1);
	}

	/**
	 * get cache entry
	 * @param key
	 * @param category
	 * @return CacheObject
	 */
	public CacheObject read(String key,int category) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		boolean isHot = false;
		CossObject co = null ;
		CacheObject ret = null ;
		long time = 0;
		try{
			mLock.writeLock().lock();

			// A deleted file makes read miss at once, without trying recovery.
			if(!mIsClosed && mCossCacheFile.exists()){
				time = System.nanoTime();
				int hashKey = key.hashCode();
				SparseArray<CossObject> o_map =  mCossObjectMap.get(hashKey);
				if(o_map ==null){
					return null;
				}else if(o_map.size()==0){
					// Prunes key slots left empty by earlier removals.
					mCossObjectMap.remove(hashKey);
					return null;
				}

				co = o_map.get(category);
				if(co==null){
					return null;
				}else{
					// Entries the log has wrapped over are dropped from the map at lookup time.
					if(isOverWrited(co)){
						o_map.remove(category);
						return null;
					}else{
						int fpos = co.mFpos;
						int skip = 0;

						ByteBuffer key_buf = mBufferPool.obtainKeyBuffer();
						try {

							/* 读头 */
							skip = fpos * BLOCKSIZE;

							int returnCode;
							// The 25-byte header is read into the last 25 bytes (999..1023) of the
							// 1024-byte key buffer, so the key can be read at the front without
							// overwriting it.
							key_buf.position(999);
							returnCode = mFileChannel.read(key_buf, skip);
							if (returnCode != CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE) {
								Log.w(LOG_TAG, "read cache header failed");
								return null;
							}
							key_buf.position(999);
							CossObjectHeader objfix = CossObjectHeader.readObjectHeaderFix(key_buf);

							if (objfix == null
									|| objfix.mKeyLen != CossObjectHeader.key2Byte(key).length
									|| objfix.mDataLen + objfix.mDescriptionLen > MAX_VALUE_LEN || objfix.mKeyLen > MAX_KEY_LEN) {
								Log.w(LOG_TAG, "err cache data");
								return null;
							}

							// 读key
							skip += CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE;
							returnCode = mFileChannel.read(ByteBuffer.wrap(key_buf.array(), 0, objfix.mKeyLen), skip);
							if (objfix.mKeyLen != returnCode) {
								Log.w(LOG_TAG, "read cache key err");
								return null;
							}

							CossObjectHeader.readObjectHeaderKey(key_buf, objfix.mKeyLen, objfix);
							// Different keys can share a hashCode and so a map slot; the stored
							// key decides whether this is a hit.
							if (!key.equals(objfix.mKey)) {
								Log.w(LOG_TAG, "hash Conflict");
								return null;
							}

							skip += objfix.mKeyLen;

							// 读data
							ByteBuffer valueBuf = ByteBuffer.allocate(objfix.mDataLen);
							returnCode = mFileChannel.read(valueBuf, skip);
							if (returnCode != objfix.mDataLen) {
								Log.w(LOG_TAG, "read data failed");
								return null;
							}

							// 读desc
							ByteBuffer descriptionBuf = ByteBuffer.allocate(objfix.mDescriptionLen);
							skip += objfix.mDataLen;
							returnCode = mFileChannel.read(descriptionBuf, skip);

							if (returnCode != objfix.mDescriptionLen) {
								Log.w(LOG_TAG, "read description failed");
								return null;
							}

							ret = new CacheObject();
							ret.mData = valueBuf.array();
							ret.mDescription = descriptionBuf.array();

							// The index on disk stores heat as 0, so the first read after loading
							// takes the count from the entry header.
							if(co.mHeatedCount==0){
								co.mHeatedCount =  objfix.mHeatedCount; 
							}
							ret.mHeated = co.heatCossObject();

							// 热度发生了改变
							if(!mFIFO ){
								// The count is written back into the header every third read while
								// it is at most 30, so heat survives a reload without a disk write
								// on each read.
								if(co.mHeatedCount %HEATED_STEP == 0&& co.mHeatedCount <=MAX_HEATED_STEP * HEATED_STEP ){
									objfix.mHeatedCount = co.mHeatedCount;
									key_buf.position(999);
									CossObjectHeader.writeObjectHeaderFix(key_buf, objfix);
									key_buf.position(999);
									mFileChannel.write(key_buf, co.mFpos * ChocolateCache.BLOCKSIZE);
								}
							}

						} catch (IOException e) {
							Log.e(LOG_TAG, "read cache failed: " + e.getMessage());
							return null;
						} finally {
							mBufferPool.recycleKeyBuffer(key_buf);
						}
					}
				}
			}
		} finally{
			// A hot hit skips statistics here; they are recorded after the relocation below.
			if(co!=null && isHot(co)&& ret!=null ){
				isHot = true;
			}else if(mStatistics !=null){
				if(ret !=null){
					time = (System.nanoTime()-time)/1000000;
					mStatistics.readPerformace(time);
					mStatistics.hitProportion(true);
				}else{
					mStatistics.hitProportion(false);
				}
			}
			mLock.writeLock().unlock();
			// The write lock is released before calling write, which takes the write lock again.
			if(isHot){
				// Rewrites the entry at the head of the log so it outlives the wrap. relocate=true
				// keeps this rewrite out of write statistics.
				write(key,category, ret.mData, ret.mDescription,true);
				try{
					mLock.readLock().lock();
					if(mStatistics !=null && ret !=null){
						time = (System.nanoTime()-time)/1000000;
						mStatistics.readPerformace(time);
						mStatistics.hitProportion(true);
					}
				} finally {
					mLock.readLock().unlock();
				}
			}

		}
		return ret;
	}

	/**
	 * get default cache entry
	 * @param key
	 * @return CacheObject
	 */
	public CacheObject read(String key) {
		return read(key,0);
	}

	/**
	 * Decides whether a just-read entry should be copied to the log head. interval is the number
	 * of blocks the writer must still advance before overwriting the entry. The entry is hot if
	 * that distance is within a quarter of the file and interval*128 bytes is below heat steps *
	 * 50 * average entry size. For example, a count of 6 gives 2 steps, so 100 * 2000-byte average
	 * = 200000 bytes, or any interval under 1563 blocks.
	 */
	protected boolean isHot( CossObject co) {
		boolean ret = false;
		if (mFIFO ) {
			return ret;
		}
		int interval = 0;
		if (co.mPharse == mCossCacheInfo.mPharse) {
			// Same phase: the writer must run to the end and wrap, e.g. max 8192, data pos 5000,
			// entry at 1000 gives 4192.
			interval = mCossCacheInfo.mMaxBlockNum - mCossCacheInfo.mFDataPos + co.mFpos;
		} else {
			interval = co.mFpos - mCossCacheInfo.mFDataPos;
		}

		if (interval > MAX_BLOCK_INTERFAL) {
			ret = false;
		} else {
			int heat = (co.mHeatedCount / HEATED_STEP);
			if (heat > MAX_HEATED_STEP) {
				heat = MAX_HEATED_STEP;
			}
			heat *= HOT_FACTOR;
			heat = (int) (heat * ((float) mCacheSizeSum / mCacheNumSum));
			if (interval * BLOCKSIZE < heat) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * remove cache entry with category.
	 * @param key
	 * @param category
	 * @return 
	 */
	public boolean remove(String key,int category) {
		boolean ret = false;
		if (key == null) {
			return ret;
		}
		try {
			mLock.writeLock().lock();
				if(mIsClosed){
					return ret;
				}
				recoverDeleteFile();

				long time = System.nanoTime();

				int hashKey = key.hashCode();
				SparseArray<CossObject> o_map =  mCossObjectMap.get(hashKey);
				if(o_map ==null){
					// A key with no entry counts as removed.
					return true;
				}

				CossObject co = o_map.get(category);
				if(co==null){
					return true;
				}

				// Removal appends a tombstone: a zero length in the current phase, which
				// isOverWrited treats as gone and which replaces the map entry.
				co.mDataLen =0; //remove
				co.mPharse = mCossCacheInfo.mPharse;
				ret = writeCossIndex(co);

				if (ret && mStatistics != null) {
					time = (System.nanoTime() - time) / 1000000;
					// co.mDataLen was just set to 0, so removals report zero bytes.
					mStatistics.writePerformace(time, co.mDataLen);
				}
		} finally {
			mLock.writeLock().unlock();
		}

		return ret;
	}

	/**
	 * remove default cache entry
	 * @param key
	 * @return
	 */
	public boolean remove(String key) {
		return remove(key, 0);
	}
	
	/**
	 * get all available categorys which have a cache entry for key
	 * @param key
	 * @return
	 */
	public int[] hasCategorys(String  key){
		// Returns the live categories for the key, or null when there are none. Overwritten
		// entries are pruned from the map on the way.
		int[] result = null;
		try{
			mLock.writeLock().lock();
			if(mIsClosed){
				return result;
			}
			int hashKey = key.hashCode();
			SparseArray<CossObject> o_map =  mCossObjectMap.get(hashKey);
			if(o_map ==null){
				return result;
			}
			int num = o_map.size();
			if(num==0){
				mCossObjectMap.remove(hashKey);
				return result;
			}

			List<Integer>  availables =  new ArrayList<Integer>(5);
			List<Integer>  overWriteCat = new ArrayList<Integer>();
			// Removals are collected first and applied after the loop, so valueAt indexes stay
			// valid while iterating.
			for(int i =1;i<=num;i++){
				CossObject co = o_map.valueAt(num-i);
				if(isOverWrited(co)){
					overWriteCat.add(co.mCategory);
				}else{
					availables.add(co.mCategory);
				}
			}
			for(Integer category : overWriteCat){
				o_map.remove(category);
			}
			if(o_map.size()==0){
				mCossObjectMap.remove(hashKey);
			}
			if(availables.size()!=0){
				result = new int[availables.size()];
				int index  =0;
				for(Integer category :availables){
					result[index] = category;
					index++;
				}
			}
		} finally {
			mLock.writeLock().unlock();
		}
		return result;
		
	}

	/**
	 * judge if has cache for key with category.
	 * @param key
	 * @param category
	 * @return
	 */
	public boolean hasCache(String key,int category) {
		// Checks only the in-memory map and positions; no file read is made.
		boolean ret = false;
		try{
			mLock.writeLock().lock();
			if(mIsClosed){
				return ret;
			}
			int hashKey = key.hashCode();
			SparseArray<CossObject> o_map =  mCossObjectMap.get(hashKey);
			if(o_map ==null){
				return ret;
			}else if(o_map.size()==0){
				mCossObjectMap.remove(hashKey);
				return ret;
			}
			CossObject co = o_map.get(category);
			if(co!=null && !isOverWrited(co)){
				ret =  true;
			}
		} finally {
			mLock.writeLock().unlock();
		}
		return ret;

	}

	/**
	 * An entry is live if it is in the current phase before the write head, or in the previous
	 * phase at or after the head and so not yet reached. The previous-phase check also accepts
	 * entries inside the index region reserved at mFIndexPos. A null entry or a tombstone always
	 * counts as overwritten.
	 */
	private boolean isOverWrited(CossObject o) {
		boolean ret = true;
		if (o == null || o.mDataLen == 0) {
			return ret;
		}
		if (o.mPharse == mCossCacheInfo.mPharse && o.mFpos < mCossCacheInfo.mFDataPos
			) {
			return false;
		} else if (o.mPharse + 1 == mCossCacheInfo.mPharse && (
			o.mFpos >= mCossCacheInfo.mFDataPos || (o.mFpos >= mCossCacheInfo.mFIndexPos && o.mFpos < (mCossCacheInfo.mFIndexPos + INDEX_BLOCKNUM) )
			)) {
			return false;
		}
		return ret;
	}

	/**
	 * Called just before a wrap bumps the phase, so entries that are stale now are dropped while
	 * the phase comparison still holds.
	 */
	private void cleanOverWriteMap() {
		int num1 = mCossObjectMap.size();
		List<Integer>  needRemoveO =  new ArrayList<Integer>(1024);
		List<Integer> needRemoveC = new ArrayList<Integer>(5);

		for(int i =1;i<=num1;i++){
			SparseArray<CossObject> o_map =  mCossObjectMap.valueAt(num1 -i);
			int key = mCossObjectMap.keyAt(num1 -i);
			int num2 = o_map.size();
			for(int j =1;j<=num2;j++){
				CossObject o = o_map.valueAt(num2-j);
				if(isOverWrited(o)){
					needRemoveC.add(o.mCategory);
				}
			}
			for(Integer category :needRemoveC){
				o_map.remove(category);
			}
			needRemoveC.clear();
			if(o_map.size()==0){
				needRemoveO.add(key);
			}
		}
		for(Integer key :needRemoveO){
			mCossObjectMap.remove(key);
		}

	}

	/**
	 * Writes pending entries as one index at mFIndexPos, pointing forward to mFDataPos and back to
	 * the previous index. The next 11 blocks are then reserved for the following index. If the
	 * data position has reached the end, or checkpoint is set, the log wraps with phase+1.
	 */
	private boolean flushCossIndex(boolean checkpoint) {
		boolean ret = false;
		int limit = mCossObjectBuffer.position();
		// Fewer than one pending entry (position below 44) writes no index, but the wrap check
		// below still runs.
		if (limit < CossObjectIndex.COSS_OBJECT_INDEX_FIXSIZE + CossObject.COSS_OBJECT_SIZE) {
			} else {
				mCossObjectBuffer.position(0);
				CossObjectIndex tmpIndex = new CossObjectIndex();
				tmpIndex.mNextIndexPos = mCossCacheInfo.mFDataPos;
				// E.g. a full buffer at 1408 bytes gives 1408/22 - 1 = 63 entries, which fits the
				// byte field.
				tmpIndex.mObjectNum =(byte) (limit / CossObject.COSS_OBJECT_SIZE - 1);
				tmpIndex.mPharse = mCossCacheInfo.mPharse; 
				tmpIndex.mPreIndexPos = mCossCacheInfo.mPreIndexPos;
				CossObjectIndex.writeCossIndex(mCossObjectBuffer, tmpIndex);
				try {
					mFileChannel.write(ByteBuffer.wrap(mCossObjectBuffer.array(), 0, limit), mCossCacheInfo.mFIndexPos * BLOCKSIZE);

					mCossCacheInfo.mPreIndexPos = mCossCacheInfo.mFIndexPos;
					mCossCacheInfo.mFIndexPos = mCossCacheInfo.mFDataPos;
					mCossCacheInfo.mFDataPos += INDEX_BLOCKNUM;
					mCossObjectBuffer.position(CossObjectIndex.COSS_OBJECT_INDEX_FIXSIZE);

				} catch (IOException e) {
					Log.e(LOG_TAG, "write file info failed: " + e.getMessage());
					// On failure the pending entries stay buffered and the caller rolls back.
					mCossObjectBuffer.position(limit);
					return ret;
				}
			}

			if (mCossCacheInfo.mFDataPos >= mCossCacheInfo.mMaxBlockNum || checkpoint) {
				cleanOverWriteMap();
				ByteBuffer mBuff =mBufferPool.obtainKeyBuffer();

				mCossCacheInfo.mFIndexPos = FILEINFO_BLOCKNUM;
				mCossCacheInfo.mFDataPos = FILEINFO_BLOCKNUM + INDEX_BLOCKNUM;
				mCossCacheInfo.mPharse++;
				CossCacheInfo.writeCossInfo(mBuff, mCossCacheInfo);
				mBuff.position(BLOCKSIZE);
				CossObjectIndex cossIndex = new CossObjectIndex();
				cossIndex.mNextIndexPos = 1;
				cossIndex.mObjectNum = 0;
				cossIndex.mPharse = mCossCacheInfo.mPharse;
				// The new block-1 index points back to the last index of the old phase; loadFile
				// walks back from it to recover older entries still on disk.
				cossIndex.mPreIndexPos = mCossCacheInfo.mPreIndexPos;
				CossObjectIndex.writeCossIndex(mBuff, cossIndex);

				try {
					mFileChannel.write(ByteBuffer.wrap(mBuff.array(), 0, mBuff.position()), 0);
				} catch (IOException e) {
					Log.e(LOG_TAG, "write file info failed: " + e.getMessage());
				}
				mBufferPool.recycleKeyBuffer(mBuff);
			}

		return true;
	}

	/**
	 * Appends an entry to the pending index and flushes once no room is left for another, which is
	 * after 63 entries. The entry reaches the map only after the append and any needed flush
	 * succeeded.
	 */
	private boolean writeCossIndex(CossObject o) {
		boolean ret = false;
		int pos = mCossObjectBuffer.position();
		CossObject.writeOneObject(mCossObjectBuffer, o);
		if (mCossObjectBuffer.position() + CossObject.COSS_OBJECT_SIZE > mCossObjectBuffer.capacity()) {
			if (!flushCossIndex(false)) {
				mCossObjectBuffer.position(pos);
				return ret;
			}
		}
		ret = true;
		addIndex2Map(o, true, null);

		return ret;
	}

	/**
	 * Appends one entry at the data position. relocate marks the hot-entry rewrites made by read,
	 * which skip write statistics. Empty keys or values, descriptions over Short.MAX_VALUE, keys
	 * over 1024 bytes and totals over 5 MiB are rejected before any lock is taken.
	 */
	private boolean write(String key,int category, byte[] value, byte[] description,boolean relocate) {
		boolean ret = false;
		if (TextUtils.isEmpty(key) || value == null || value.length == 0) {
			return ret;
		}

		short desLen = 0;
		if (description != null) {
			if (description.length > Short.MAX_VALUE) {
				return ret;
			}
			desLen = (short) description.length;
		}

		CossObjectHeader cossHeader = new CossObjectHeader((byte) 0, value.length, desLen, key,category);

		if (cossHeader.mKeyLen > ChocolateCache.MAX_KEY_LEN || value.length + desLen > ChocolateCache.MAX_VALUE_LEN || value.length == 0) {
			Log.w(LOG_TAG, "key need less than " + ChocolateCache.MAX_KEY_LEN + "byte; value need less than " + ChocolateCache.MAX_VALUE_LEN + " byte;");
			Log.w(LOG_TAG, "key is " + key + "value length is " + value.length);
			return ret;
		}
		try {
			mLock.writeLock().lock();
			if(mIsClosed){
				return ret;
			}

			recoverDeleteFile();
			long time = System.nanoTime();

			// Blocks needed, e.g. 25-byte header + 10-byte key + 300-byte value = 335 bytes, which
			// gives 3 blocks.
			int useBlock = CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE + cossHeader.mKeyLen + cossHeader.mDataLen
					+ desLen;
			int align = (useBlock + BLOCKSIZE - 1) / BLOCKSIZE;

			StatFs sfs;
			long availableSize;

			if (!mCossCacheFile.exists()) {
				return ret;
			}
			sfs = new StatFs(mCossCacheFile.getAbsolutePath());
			// StatFs.getAvailableBytes exists from API 18; older devices multiply blocks by block
			// size.
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				availableSize = sfs.getAvailableBytes();
			} else {
				availableSize = (long) sfs.getAvailableBlocks() * sfs.getBlockSize();
			}

			// When the entry would pass the end of the file or the disk lacks room, the log wraps
			// to block 12 before writing.
			if ((mCossCacheInfo.mFDataPos + align) > mCossCacheInfo.mMaxBlockNum || availableSize < align * BLOCKSIZE) {
				if (!flushCossIndex(true)) {
					return ret;
				}
			}

			cossHeader.mPharse = mCossCacheInfo.mPharse;
			CossObject tmpObj = CossObjectHeader.toCossObject(cossHeader, mCossCacheInfo.mFDataPos);
			ByteBuffer o_keyBuffer = mBufferPool.obtainKeyBuffer();

			try {
				mHeaderByteBuffer.position(0);
				CossObjectHeader.writeObjectHeaderFix(mHeaderByteBuffer, cossHeader);
				mHeaderByteBuffer.position(0);
				ByteBuffer tmpkeyBuf = ByteBuffer.wrap(o_keyBuffer.array(), 0, cossHeader.mKeyLen);
				CossObjectHeader.WriteObjectHeaderKey(tmpkeyBuf, cossHeader);
				tmpkeyBuf.position(0);

				ByteBuffer[] dataStruct = null;
				if (description != null) {
					dataStruct = new ByteBuffer[] { mHeaderByteBuffer, tmpkeyBuf, ByteBuffer.wrap(value), ByteBuffer.wrap(description) };
				} else {
					dataStruct = new ByteBuffer[] { mHeaderByteBuffer, tmpkeyBuf, ByteBuffer.wrap(value) };
				}

				mFileChannel.position(mCossCacheInfo.mFDataPos * BLOCKSIZE);
				// A gathering write puts header, key, value and description back to back at the
				// channel position set above.
				mFileChannel.write(dataStruct);

				mCossCacheInfo.mFDataPos += align;
				ret = writeCossIndex(tmpObj);

				// 内存写入失败
				if (!ret) {
					// If the index append fails the data position is restored, so the written
					// bytes are reused by the next write.
					mCossCacheInfo.mFDataPos -= align;
				}else{
					if (mStatistics != null && !relocate) {
						time = (System.nanoTime() - time) / 1000000;
						mStatistics.writePerformace(time, tmpObj.mDataLen);
					}
				}

			} catch (IOException e) {
				Log.e(LOG_TAG, "write data failed: " + e.getMessage());
			} finally {
				mBufferPool.recycleKeyBuffer(o_keyBuffer);
			}
		} finally {
			mLock.writeLock().unlock();
		}
		return ret;
	}

	/**
	 * write a cache entry 
	 * @param key
	 * @param category
	 * @param value
	 * @param description
	 * @return whether success or not.
	 */
	public boolean write(String key,int category, byte[] value, byte[] description){
		return write(key, category, value, description,false);
	}


	/**
	 * write a cache entry with default category
	 * @param key
	 * @param value
	 * @param description
	 * @return whether success or not.
	 */
	public boolean write(String key, byte[] value, byte[] description) {
		return write(key, 0, value, description);
	}

	/**
	 * write a cache entry without description.
	 * @param key
	 * @param value
	 * @return whether success or not.
	 */
	public boolean write(String key, byte[] value) {
		return write(key, 0, value, null);
	}

	/**
	 * clear all cache data
	 * @return
	 */
	public boolean clear() {
		// Truncates to the info block only and resets positions. The phase is not changed, and no
		// index is rewritten until the next flush.
		boolean ret = true;
		try {
			mLock.writeLock().lock();
			if(mIsClosed){
				return false;
			}

			recoverDeleteFile();

			try {
				mFileChannel.truncate(BLOCKSIZE);
			} catch (IOException e) {
				Log.e(LOG_TAG, "clear data failed: " + e.getMessage());
				return false;
			}
			mCossObjectBuffer.position(CossObjectIndex.COSS_OBJECT_INDEX_FIXSIZE);
			mCossObjectMap.clear();
			mCossCacheInfo.mFDataPos = FILEINFO_BLOCKNUM + INDEX_BLOCKNUM;
			mCossCacheInfo.mFIndexPos = FILEINFO_BLOCKNUM;
			mCossCacheInfo.mPreIndexPos = 0;
		} finally {
			mLock.writeLock().unlock();
		}
		return ret;

	}

	/**
	 * File length in bytes, not the live data size. It is 0 when the size cannot be read, and no
	 * lock is taken.
	 */
	public long getCacheSize(){
		long ret = 0;
		try{
			ret= mFileChannel.size();
		} catch(IOException ioe){

		}
		return ret;
	}

	/**
	 * On disk only flag, block count, phase and block size are stored (13 bytes). The index and
	 * data positions and mPreIndexPos live in memory and are rebuilt by loadFile.
	 */
	static class CossCacheInfo {
		private int mCossCacheFlag = COSSCACHE_FLAG;
		private int mMaxBlockNum;
		private byte mPharse;
		private int mBlockSize;
		private int mFIndexPos;
		private int mFDataPos;
		private int mPreIndexPos;

		public static void writeCossInfo(ByteBuffer storage, CossCacheInfo info) {
			if(info ==null ||  storage ==null){
				return ;
			}
			storage.putInt(info.mCossCacheFlag);
			storage.putInt(info.mMaxBlockNum);
			storage.put(info.mPharse);
			storage.putInt(info.mBlockSize);

		}

		public static CossCacheInfo readCossInfo(ByteBuffer objBuf) {
			if(objBuf == null){
				return null;
			}
			CossCacheInfo info = new CossCacheInfo();
			info.mCossCacheFlag =  objBuf.getInt();
			info.mMaxBlockNum  =  objBuf.getInt();
			info.mPharse = objBuf.get(); 
			info.mBlockSize = objBuf.getInt();
			return info;
		}

		/**
		 * Copies neither the flag nor mPreIndexPos.
		 */
		public static void Copy(CossCacheInfo src, CossCacheInfo dest) {
			dest.mFIndexPos  = src.mFIndexPos;
			dest.mMaxBlockNum  = src.mMaxBlockNum;
			dest.mFDataPos =  src.mFDataPos;
			dest.mPharse =  src.mPharse;
			dest.mBlockSize = src.mBlockSize;
		}
	}

	/**
	 * 22-byte index header: flag, phase, entry count, previous and next index block, 8 reserved
	 * bytes. The entries follow it.
	 */
	static class CossObjectIndex {
		public final static int COSS_OBJECT_INDEX_FLAG = 0x19861103;
		public final static int COSS_OBJECT_INDEX_FIXSIZE = 22;
		/**
		 * Works out to 128 * 11 = 1408 bytes, one full index region.
		 */
		public final static int COSS_OBJECT_INDEX_MAXSIZE = COSS_OBJECT_INDEX_FIXSIZE + ChocolateCache.BLOCKSIZE * ChocolateCache.INDEX_BLOCKNUM - COSS_OBJECT_INDEX_FIXSIZE;

		public int mFlags = COSS_OBJECT_INDEX_FLAG;
		public byte mPharse;
		public byte mObjectNum;
		public int mPreIndexPos;
		public int mNextIndexPos;
		public long m4Extends = 0;

		public static void writeCossIndex(ByteBuffer storage, CossObjectIndex index) {
			if(index ==null || storage ==null){
				return ;
			}
			storage.putInt(index.mFlags);
			storage.put(index.mPharse);
			storage.put(index.mObjectNum);
			storage.putInt(index.mPreIndexPos);
			storage.putInt(index.mNextIndexPos);
			storage.putLong(index.m4Extends);

		}

		public static CossObjectIndex readCossIndex(ByteBuffer objBuf) {
			CossObjectIndex ret = new CossObjectIndex();
			CossObjectIndex ret2 = null;
			ret.mFlags = objBuf.getInt();
			if (ret.mFlags != COSS_OBJECT_INDEX_FLAG) {
				ret2 = null;
			} else {
				ret.mPharse = objBuf.get();
				ret.mObjectNum = objBuf.get();
				ret.mPreIndexPos = objBuf.getInt();
				ret.mNextIndexPos = objBuf.getInt();
				ret.m4Extends = objBuf.getLong();
				ret2 = ret;
			}
			return ret2;
		}
	}

	/**
	 * 25-byte entry header written in front of each key: flag, phase, data length, description
	 * length, category, key length, heat count and 8 reserved bytes.
	 */
	static class CossObjectHeader {
		public final static short COSS_OBJECT_HEADER_FIXSIZE = 25; // sizeof header
		public final static int COSS_OBJECT_HEADER_FLAG = 0x20120718;
		public int mFlags = COSS_OBJECT_HEADER_FLAG;
		public byte mPharse;
		public int mDataLen;
		public short mDescriptionLen;
		public short mKeyLen;
		public int mCategory;
		public byte mHeatedCount;
		public byte m4Extends1;
		public short m4Extends2;
		public int m4Extends3;

		public String mKey;

		public static CossObject toCossObject(CossObjectHeader h, int position) {
			if(h ==null ){
				return null;
			}
			CossObject o = new CossObject();
			o.mDataLen = h.mDataLen + h.mDescriptionLen;
			o.mPharse = h.mPharse;
			// The map key is the String hashCode, so readObjectHeaderKey must have filled mKey
			// before this call.
			o.mKeyHash = h.mKey.hashCode();
			o.mHeatedCount = h.mHeatedCount;
			o.mFpos = position;
			o.mCategory = h.mCategory;
			return o;
		}

		public CossObjectHeader(byte pharse, int dataLen, short descripLen, String key,int category) {
			mKey = key;
			if(mKey!=null){
				// Key length is counted in default-charset bytes, not chars.
				mKeyLen = (short) key.getBytes().length;
			}
			mPharse = pharse;
			mDataLen = dataLen;
			mDescriptionLen = descripLen;
			mCategory = category;
		}

		public static void writeObjectHeaderFix(ByteBuffer storage, CossObjectHeader o) {
			if(o ==null ||  storage ==null){
				return ;
			}
			storage.putInt(o.mFlags);
			storage.put(o.mPharse);
			storage.putInt(o.mDataLen);
			storage.putShort(o.mDescriptionLen);
			storage.putInt(o.mCategory);
			storage.putShort(o.mKeyLen);
			storage.put(o.mHeatedCount);
			storage.put(o.m4Extends1);
			storage.putShort(o.m4Extends2);
			storage.putInt(o.m4Extends3);
		}

		public static void WriteObjectHeaderKey(ByteBuffer storage, CossObjectHeader o) {
			if(o ==null || storage ==null){
				return ;
			}
			storage.put(o.mKey.getBytes());
		}

		public static CossObjectHeader readObjectHeaderFix(ByteBuffer objBuf) {
			CossObjectHeader ret = null;
			if( objBuf ==null || objBuf.getInt() != COSS_OBJECT_HEADER_FLAG){
				return ret;
			}
			// Arguments are evaluated left to right, which matches the write order phase, data
			// length, description length, category.
			ret = new CossObjectHeader(objBuf.get(), objBuf.getInt(), objBuf.getShort(), null,objBuf.getInt());
			ret.mKeyLen = objBuf.getShort();
			ret.mHeatedCount = objBuf.get();
			ret.m4Extends1 = objBuf.get();
			ret.m4Extends2 = objBuf.getShort();
			ret.m4Extends3 = objBuf.getInt();
			return ret;

		}

		public static void readObjectHeaderKey(ByteBuffer objBuf, int byteSum, CossObjectHeader ret) {
			if(ret ==null){
				return ;
			}
			// The key is decoded from the front of the array regardless of the buffer position,
			// using the default charset as in write.
			ret.mKey = new String(objBuf.array(), 0, byteSum);
		}

		public static byte[] key2Byte(String key) {
			return key.getBytes();
		}

	}

	/**
	 * One 22-byte index entry and its map value: block position, phase, heat, key hash, data plus
	 * description length, category and 4 reserved bytes.
	 */
	static class CossObject {
		public final static short COSS_OBJECT_SIZE = 22;

		public int mFpos;
		public byte mPharse;
		public byte mHeatedCount;
		public int mKeyHash;
		public int mDataLen;
		public int m4Extends = 0;
		public int mCategory;

		public byte heatCossObject() {
			if (mHeatedCount < 0xff) {
				mHeatedCount++;
			}
			return mHeatedCount;
		}

		public static void writeOneObject(ByteBuffer storage, CossObject o) {
			if(o ==null || storage == null){
				return ;
			}
			storage.putInt(o.mFpos);
			storage.put(o.mPharse);
			// Heat is not kept in index entries; read fills it from the entry header.
			storage.put((byte) 0); // heated count
			storage.putInt(o.mKeyHash);
			storage.putInt(o.mDataLen);
			storage.putInt(o.mCategory);
			storage.putInt(o.m4Extends);
		}

		public static CossObject readOneObject(ByteBuffer objBuf) {
			CossObject ret = null;
			if (objBuf == null) {
				return ret;
			}
			ret = new CossObject();
			ret.mFpos = objBuf.getInt();
			ret.mPharse = objBuf.get();
			ret.mHeatedCount = objBuf.get();

			ret.mKeyHash = objBuf.getInt();
			ret.mDataLen = objBuf.getInt();
			ret.mCategory = objBuf.getInt();
			ret.m4Extends = objBuf.getInt();

			return ret;
		}

	}

	private FileOperationObserver mFileStateObserver;
	CossCacheInfo mCossCacheInfo;
	/**
	 * Pending index: a header slot at 0 followed by entries appended from position 22; its
	 * position marks how much is buffered.
	 */
	private ByteBuffer mCossObjectBuffer = ByteBuffer.allocate(CossObjectIndex.COSS_OBJECT_INDEX_MAXSIZE);
	/**
	 * Shared by write and loadFile for the 25-byte entry header; both run under the write lock or
	 * during init.
	 */
	private ByteBuffer mHeaderByteBuffer = ByteBuffer.allocate(CossObjectHeader.COSS_OBJECT_HEADER_FIXSIZE);
	private BufferPool mBufferPool = new BufferPool();
	private RandomAccessFile mFile;
	private File mCossCacheFile;
	private FileChannel mFileChannel;
	private FileLock mProcessLock;
	private String mFileName;
	private SparseArray<SparseArray<CossObject>> mCossObjectMap;

	/**
	 * Set in init to a quarter of the block count, and read by isHot.
	 */
	private int MAX_BLOCK_INTERFAL;

	// maxCacheSize / mCacheNum 决定了 缓存总个数一定次数的对应大小
	private long mCacheSizeSum;
	private long mCacheNumSum;

	/**
	 * Reuses 1024-byte scratch buffers for keys and headers; up to 5 are kept, and further
	 * recycled ones are dropped.
	 */
	static class BufferPool {

		private final int KEY_BUFFER_CAPACITY = 5;

		BufferPool() {
			mKeyBuffer = new ArrayList<ByteBuffer>();
		}
		private List<ByteBuffer> mKeyBuffer;

		public ByteBuffer obtainKeyBuffer() {
			synchronized (mKeyBuffer) {
				int num = mKeyBuffer.size();
				ByteBuffer buf = null;
				if (num > 0) {
					buf = mKeyBuffer.get(num - 1);
					mKeyBuffer.remove(num - 1);
					// Only the position is reset; old bytes remain, and callers read or write
					// explicit lengths.
					buf.position(0);
				} else {
					buf = ByteBuffer.allocate(ChocolateCache.MAX_KEY_LEN);
				}
				return buf;
			}
		}

		public void recycleKeyBuffer(ByteBuffer buffer) {
			if (buffer !=null) {
				synchronized (mKeyBuffer) {
					if (mKeyBuffer.size() < KEY_BUFFER_CAPACITY) {
						mKeyBuffer.add(buffer);
					}
				}
			}
		}

		public void clear() {
			synchronized (mKeyBuffer) {
				mKeyBuffer.clear();
			}
		}
	}

	/**
	 * Gets deletion events for the cache file's directory. The lookup only finds a cache opened
	 * under exactly this absolute path, and closeFile leaves recovery to the next write, remove or
	 * clear.
	 */
	class FileOperationObserver extends FileObserver {

		private String mCossFileDir;

		public FileOperationObserver(String path, String fileName) {
			super(path, FileObserver.DELETE);
			mCossFileDir = path;
		}

		@Override
		public void onEvent(int event, String path) {
			switch (event & FileObserver.ALL_EVENTS) {
				case FileObserver.DELETE:
				String filePath = new File(mCossFileDir, path).getAbsolutePath();
				ChocolateCache fileCache = pool.get(filePath);
				if (fileCache != null) {
					fileCache.closeFile();
				}
				break;
			}
		}
	}

	/**
	 * Result of read: value and description copied from the file, plus the heat count after this
	 * read.
	 */
	public class CacheObject {
		public byte[] mData;
		public byte[] mDescription;
		public byte mHeated;
	}

}
