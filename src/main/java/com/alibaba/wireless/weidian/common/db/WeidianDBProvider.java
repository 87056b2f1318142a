/*
 * A content provider whose only addition to DBProvider is handing it a WeidianDBDef, so the base
 * class uses the database name, version and authority defined there.
 */
package com.alibaba.wireless.weidian.common.db;

import com.alibaba.wireless.db.DBDef;
import com.alibaba.wireless.db.DBProvider;

public class WeidianDBProvider extends DBProvider {
	public static final String DB_PROVIDER = WeidianDBDef.DB_PROVIDER;
	public static final String DB_PROVIDER_AUTHORITY = WeidianDBDef.DB_PROVIDER_AUTHORITY;
	private WeidianDBDef dbDef;
	
	public WeidianDBProvider() {
		super();
		dbDef = new WeidianDBDef();
	}

	@Override
	public DBDef getDBDef() {
		return this.dbDef;
	}

}
