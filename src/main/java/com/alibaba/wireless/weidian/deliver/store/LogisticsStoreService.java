/*
 * Keeps a persisted history of chosen logistics companies and decides when the company data must
 * be fetched again, using the CacheManager persisted store for both. putLogistics reads the list
 * through getSearchLogisticsHistoryList and removes any entry with the same company id. It then
 * appends the new entry, drops the oldest past 50, and writes the whole list back with
 * saveLogistics. The static time methods store the time of the last fetch, and
 * isNeedToUpdateLogisticsData checks that time together with the local database.
 */
package com.alibaba.wireless.weidian.deliver.store;

import com.alibaba.wireless.cache.CacheManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogisticsStoreService {
	private static final String PERSISTED_KEY_LOGISTICS_SEARCH_HISTORY = "persisted_key_logistics_search_history";
	private static final String PERSISTED_KEY_LOGISTICS_DATA_TIME = "persisted_key_logistics_data_time";
	/**
	 * Eagerly created single instance, reached through instance(); the constructor is private.
	 */
	private static final LogisticsStoreService instance = new LogisticsStoreService();

	private LogisticsStoreService() {
	}
	
	public static final LogisticsStoreService instance() {
		return instance;
	}

	/**
	 * Never returns null: an absent entry or any read failure yields a new empty list. Changes to
	 * the returned list persist only once saveLogistics writes it back.
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<LogisticsModel> getSearchLogisticsHistoryList() {
		List<LogisticsModel> logisticsList = null;

		try {
			logisticsList = (List<LogisticsModel>) CacheManager
					.getPersisted(PERSISTED_KEY_LOGISTICS_SEARCH_HISTORY);
		} catch (Exception e) {
			Log.e("LogisticsSearchHistoryStoreService",
					"getSearchLogisticsHistoryList IllegalAccessException", e);
		}

		if (logisticsList == null) {
			logisticsList = new ArrayList<LogisticsModel>();
		}
		return logisticsList;
	}

	/**
	 * Keeps one entry per company id with the newest at the end. For example, with 50 stored
	 * entries and a new company, the size reaches 51 and index 0, the oldest, is dropped. A
	 * repeated company is moved to the end and the size stays the same.
	 */
	public void putLogistics(LogisticsModel model) {
		List<LogisticsModel> logisticsModels = getSearchLogisticsHistoryList();

		LogisticsModel m = isContain(logisticsModels, model);
		if (m != null) {
			logisticsModels.remove(m);
		}

		logisticsModels.add(model);

		if (logisticsModels.size() > 50) {
			logisticsModels.remove(0);
		}

		saveLogistics(logisticsModels);

	}

	/**
	 * 返回列表中与给定物流公司ID相同的记录，没有则返回null
	 */
	public LogisticsModel isContain(List<LogisticsModel> models,
			LogisticsModel model) {

		Iterator<LogisticsModel> iterator = models.iterator();
		LogisticsModel data = null;
		while (iterator.hasNext()) {
			data = iterator.next();
			// equals is called on the stored entry's id, so stored entries must have a non-null
			// company id.
			if (data.getCompanyId().equals(model.getCompanyId())) {
				return data;
			}
		}
		return null;
	}

	private void saveLogistics(List<LogisticsModel> models) {
		CacheManager
				.putPersisted(PERSISTED_KEY_LOGISTICS_SEARCH_HISTORY,
						models);
	}
	
	/**
	 * 保存获取物流数据的时间
	 */
	public static void saveLogisticsDataTime(long interval){
		// The caller passes an absolute System.currentTimeMillis() value, which
		// isNeedToUpdateLogisticsData subtracts from the current time.
		CacheManager.putPersisted(PERSISTED_KEY_LOGISTICS_DATA_TIME,
				interval);
	}

	/**
	 * 当前时间与上次请求时间差为24小时或数据库数据为空，才可以请求后台
	 */
	public static boolean isNeedToUpdateLogisticsData(){
		long currentTime = System.currentTimeMillis();
		Long dataTime = (Long)CacheManager
				.getPersisted(PERSISTED_KEY_LOGISTICS_DATA_TIME);
		// 24*60*60*1000 is 86,400,000 ms and fits in int. Saved at 10:00 and checked at 10:01 the
		// next day gives 86,460,000, so the result is true. The DAO query runs only when the time
		// check passes.
		if(dataTime == null || (currentTime - dataTime > 24*60*60*1000) || LogisticsDao.instance().queryAllLogisticsData() == null){
			return true;
		}else{
			return false;
		}
	}
}
