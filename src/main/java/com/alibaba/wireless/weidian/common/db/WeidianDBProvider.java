package com.alibaba.wireless.weidian.common.db;

import com.alibaba.wireless.db.DBDef;
import com.alibaba.wireless.db.DBProvider;

/**
 * Provider whose database name, version and authority all come from one WeidianDBDef.
 */
public class WeidianDBProvider extends DBProvider {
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
