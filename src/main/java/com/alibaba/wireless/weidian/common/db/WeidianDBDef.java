/*
 * Holds the fixed database name, version, content URI and authority, and copies them into the
 * DBDef base settings when constructed.
 */
package com.alibaba.wireless.weidian.common.db;

import com.alibaba.wireless.db.DBDef;

public class WeidianDBDef extends DBDef {

	public static final String DATABASE_NAME = "ali_weidian_db";
	public static final int DATABASE_VERSION = 1;
	/**
	 * The authority is a compile-time constant, so this forward reference still yields the full
	 * content URI.
	 */
	public static final String DB_PROVIDER = "content://"
			+ WeidianDBDef.DB_PROVIDER_AUTHORITY;
	public static final String DB_PROVIDER_AUTHORITY = "com.alibaba.wireless.weidian.common.db.DBProvider";
	
	public WeidianDBDef() {
		super();
		this.setDB_NAME(DATABASE_NAME);
		this.setDB_VERSION(DATABASE_VERSION);
		this.setDB_PROVIDER(DB_PROVIDER);
		this.setDB_PROVIDER_AUTHORITY(DB_PROVIDER_AUTHORITY);
	}
	
}
