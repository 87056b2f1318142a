/*
 * Stores logistics company rows and reads them back as LogisticsModel objects through a
 * ContentResolver on CONTENT_URI. A lazily created shared instance makes sure the table exists the
 * first time it is used. Writes are upserts keyed on company id, and batchInsertLogistics wraps
 * many of them in one transaction on the provider's database. Read helpers map cursor rows to
 * models by fixed column index. Search counts are raised each time a company is chosen and ranked
 * by queryTopThreeSearchLogistics.
 */
package com.alibaba.wireless.weidian.deliver.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.weidian.WeidianApplication;
import com.alibaba.wireless.weidian.common.db.DBUtil;
import com.alibaba.wireless.weidian.common.db.WeidianDBProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 物流公司私有数据库
 */
public class LogisticsDao {

    public static final Uri CONTENT_URI = Uri.parse(WeidianDBProvider.DB_PROVIDER + "/" + LogisticsDB.TABLE_NAME);
    private static LogisticsDao mInstance;
    private ContentResolver resolver;
    private String TAG = "LogisticsDao";

    public LogisticsDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The first call builds the instance from the application's resolver and checks that the table
     * exists; later calls return that same instance.
     */
    public static LogisticsDao instance() {
        if (mInstance == null) {
            Context context = WeidianApplication.getInstance();
            ContentResolver resolver = context.getContentResolver();
            mInstance = new LogisticsDao(resolver);
            DBUtil.checkTableCreated(resolver, LogisticsDB.TABLE_NAME, LogisticsDB.CREATE_TB_LOGISTICS);
        }
        return mInstance;
    }

    /**
     * Returns false for a null or empty list or when the provider client cannot be acquired. Every
     * non-null model has its sort key overwritten with sortKey before its upsert.
     */
    public boolean batchInsertLogistics(List<LogisticsModel> LogisticsList, String sortKey) {
        ContentProviderClient contentProviderClient = null;
        boolean success = false;
        if (LogisticsList == null || LogisticsList.size() == 0) return false;
        contentProviderClient =
                resolver.acquireContentProviderClient("com.alibaba.wireless.weidian.common.db.DBProvider");
        if (contentProviderClient == null) {
            return false;
        }

        WeidianDBProvider parolPDAProvider =
                (WeidianDBProvider) contentProviderClient.getLocalContentProvider();
        SQLiteDatabase db = parolPDAProvider.getmDbHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            Iterator<LogisticsModel> iterator = LogisticsList.iterator();
            while (iterator.hasNext()) {
                LogisticsModel msg = (LogisticsModel) iterator.next();
                if (msg == null) {
                    continue;
                }
                msg.setSortKey(sortKey);
                insertLogistics(msg);
            }
            // Reached only if no upsert threw; otherwise endTransaction rolls the work back and
            // the method returns false.
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "sql error", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return success;
    }


    /**
     * Looks up an existing row by company id, then inserts or updates all columns. The stored
     * search count is replaced by the model's own count: re-saving a model whose count is 0 turns
     * a stored 5 into 0.
     */
    public void insertLogistics(LogisticsModel model) {
        if (model == null) {
            return;
        }

        ContentValues cv = getLogisticsValues(model);
        LogisticsModel result =
                query(null, LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?",
                        new String[]{model.getCompanyId()}, null);
        if (result == null) {
            resolver.insert(CONTENT_URI, cv);
        } else {
            resolver.update(CONTENT_URI, cv, LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?",
                    new String[]{model.getCompanyId()});
        }
    }

    /**
     * Returns null, not an empty list, when the table is empty or the query fails.
     */
    public List<LogisticsModel> queryAllLogisticsData(){
        return queryList(null, null, null, LogisticsDB.LogisticsCols.COL_LOGISTICS_SORTKEY);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAllLogisticsDataCursor(){
        return resolver.query(CONTENT_URI, null, null, null, LogisticsDB.LogisticsCols.COL_LOGISTICS_SORTKEY);
    }

    /**
     * Writes the model's count plus one instead of incrementing the stored value, so the model
     * must carry the current count. Example: a model with count 2 stores 3. Returns the number of
     * rows updated, which is 0 for an unknown id.
     */
    public int updateSearchCount(LogisticsModel model){
        ContentValues contentValue = new ContentValues();
        contentValue.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_SEARCH_COUNT, model.getSearchCount() + 1);
        String[] selectionArgs = new String[1];
        selectionArgs[0] = model.getCompanyId();
        int count = resolver.update(CONTENT_URI, contentValue, LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?",
                selectionArgs);
        return count;
    }

    public int updateSearchCount(String companyID){
        String[] selectionArgs = new String[1];
        selectionArgs[0] = companyID;
        // Loading the stored row first means the increment is based on the database's count rather
        // than a caller's copy.
        LogisticsModel result =
                query(null, LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?", selectionArgs, null);
        return result == null ? 0 : updateSearchCount(result);
    }

    /**
     * 查询检索的前三条物流
     * @return
     */
    public List<LogisticsModel> queryTopThreeSearchLogistics(){
        List<LogisticsModel> result = new ArrayList<LogisticsModel>();
        // Sorted by count descending, so once a zero appears every later row is zero too. Example:
        // counts 5, 2, 0, 0 return two models.
        List<LogisticsModel> list = queryList(null, null, null, LogisticsDB.LogisticsCols.COL_LOGISTICS_SEARCH_COUNT + " desc");
        if(list == null) return result;
        for(int i = 0; i < 3 && i < list.size(); i++){
            LogisticsModel logisticsModel =  list.get(i);
            if(logisticsModel.getSearchCount() == 0){
                return result;
            }
            result.add(logisticsModel);
        }
        return result;
    }

    /**
     * Returns null when the cursor is null, has no rows or the query throws; the cursor is closed
     * in every case.
     */
    private List<LogisticsModel> queryList(String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder) {
        Cursor cur = null;
        List<LogisticsModel> messageList = null;
        try {
            cur =
                    resolver.query(CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            // moveToFirst positions the cursor on a row, which transferModelList needs because it
            // starts reading at the current position.
            if (cur != null && cur.moveToFirst()) {
                messageList = transferModelList(cur);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryList", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageList;

    }

    /**
     * Like queryList, but returns only the first matching row, or null.
     */
    private LogisticsModel query(String[] projection, String selection, String[] selectionArgs,
                              String sortOrder) {
        Cursor cur = null;
        LogisticsModel messageList = null;
        try {
            cur = resolver.query(CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cur != null && cur.moveToFirst()) {
                messageList = transferToModel(cur);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryList", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageList;
    }

    protected LogisticsModel transferToModel(Cursor cur) {
        LogisticsModel message = null;
        // mapRowToMessage never returns null, so this loop maps one row and stops.
        while (!cur.isAfterLast()) {
            message = mapRowToMessage(cur);
            if (message != null) {
                break;
            }
        }
        return message;
    }

    /**
     * The cursor must already be on a row, because reading at position -1 throws. The cursor
     * advances only after a non-null model, and since every mapped row is non-null, each row is
     * read once.
     */
    public List<LogisticsModel> transferModelList(Cursor cur) {
        List<LogisticsModel> messages = new ArrayList<LogisticsModel>();
        while (!cur.isAfterLast()) {
            LogisticsModel message = mapRowToMessage(cur);
            if (message != null) {
                messages.add(message);
                cur.moveToNext();
            }
        }
        return messages;
    }

    /**
     * Reads by fixed index, which matches the row only because both query helpers pass a null
     * projection.
     */
    private LogisticsModel mapRowToMessage(Cursor cur) {
        LogisticsModel model = new LogisticsModel();
        model.setCompanyId(cur.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_ID));
        model.setCompanyName(cur.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_NAME));
        model.setPinyin(cur.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_PINYIN));
        model.setSortKey(cur.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_SORTKEY));
        model.setSearchCount(cur.getInt(LogisticsDB.LogisticsCols.I_LOGISTICS_SEARCH_COUNT));
        return model;
    }

    private ContentValues getLogisticsValues(LogisticsModel model) {
        ContentValues cv = new ContentValues();
        // _ID is left out, so the database assigns it on insert.
        cv.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_ID, model.getCompanyId());
        cv.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_NAME, model.getCompanyName());
        cv.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_PINYIN, model.getPinyin());
        cv.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_SORTKEY, model.getSortKey());
        cv.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_SEARCH_COUNT, model.getSearchCount());
        return cv;
    }
}
