/*
 * Shared keys, flags and mode numbers for the web container; the volatile fields are switches that
 * can be changed at runtime and read from other threads, and the rest are fixed.
 */
package com.alibaba.wireless.windvane.core;

public class AliWvConstant {

	public static final String ALIWV_ACTION = "com.alibaba.wirless.action.windvane";
	public static final String ALIWV_WINPORT_MAIN = "com.alibaba.wirless.action.winport.main";
	public static final String ALIWV_POSTDATA = "DATA";
	public static final String ALIWV_POSTPARAMS = "PARAMS";
	public static final String ALIWV_URL = "URL";
	public static final String ALIWV_REQUESTTYPE = "requesttype";
	public static final String ALIWV_NAMESPACE = "ali1688";
	public static final String CHARSET_NAME = "UTF-8";
	public static volatile String TEMP_CACHE_DIR = "Alibaba/Alibaba.Aliwv.cache";
	// 拍照控制部分
	public static final String PHOTO_CHOOSEACTION = "ACTION_ADD_ARRAY";
	public static final String PHOTO_PICKED_URL_ARRAY = "KEY_PICKED_URL_ARRAY";
	/**
	 * Volatile so the upload endpoint can be replaced at runtime.
	 */
	public static volatile String photoUploadHost = "http://picman.example/album/ajax/image_upload_phone.json";
	public static final String DEFAULT_TITLE = "阿里巴巴";
	// 是否开启debug模式
	public static volatile boolean isDebug = false;
	// 是否开启写日志进入文件
	public static volatile boolean allowLogToDisk = false;
	public static final String HTTP_SCHEMA = "http://";
	public static final String HTTPS_SCHEMA = "https://";
	/**
	 * The title and type tags match the query parameters that checkTitle in AliWvUCWebViewCtroller
	 * reads.
	 */
	public static final String TITLE_TAG = "__showtitle__";
	public static final String TYPE_TAG = "__showtype__=withhead";
	public static final String TITLE_EXISTED = "__existtitle__";
	public static final String HAS_EXISTED = "1";

	public static final int UPDATE_TITLE = 17;

	/**
	 * Identifiers for the two kinds of web view: 2 for the UC core and 1 for the normal one.
	 */
	public static final int UC_WEBVIEW = 2;
	public static final int NORMAL_WEBVIEW = 1;
	
	public static volatile String UC_CORE_SWITCH = "uc_switch";
	/**
	 * Unlike the other runtime switches here, this flag is not volatile.
	 */
	public static boolean IS_UC_CORE = false;
}
