/*
 * Decides whether a string is an allowed URI scheme. The set starts with four built-in schemes.
 * Each judgeSchema call adds every comma-separated entry of the online "schema_whitelist" setting,
 * which is read once and then reused while it is non-empty. Entries are never removed and are
 * added untrimmed.
 */
package com.alibaba.wireless.nav.util;

import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AliOnLineSettings;

import java.util.HashSet;
import java.util.Set;

public class SchemaUtil {
    private final String SCHEMA_WHITELIST = "schema_whitelist";
    private Set<String> schemaList = new HashSet<String>(){};

    private String mSchemaStr;

    private static volatile SchemaUtil instance = null;


    public SchemaUtil() {
        schemaList.add("http");
        schemaList.add("https");
        schemaList.add("wireless1688");
        schemaList.add("alipays");
    }

    public static SchemaUtil getInstance() {
        if (instance == null) {
            synchronized (SchemaUtil.class) {
                instance = new SchemaUtil();
            }
        }
        return instance;
    }


    public String getSchemaListFromDM() {
        if (!TextUtils.isEmpty(mSchemaStr)) {
            return mSchemaStr;
        }
        mSchemaStr = AliOnLineSettings.instance().getOnlineEnvStr(SCHEMA_WHITELIST);
        return mSchemaStr;
    }


    /**
     * The answer always comes from the finally block, even when reading the setting fails. It
     * compares the trimmed argument exactly: " HTTPS " becomes "HTTPS", which the built-in "https"
     * does not match.
     */
    public boolean judgeSchema(String uri){
        try {
            String whiteList = getSchemaListFromDM();
            if (!TextUtils.isEmpty(whiteList)) {
                for(String schema : whiteList.split(",")){
                    if (!schemaList.contains(schema)) {
                        schemaList.add(schema);
                    }
                }
            }

        } catch (Exception e){
            Log.e("Diamand", "get white list error", e);
        } finally {
            return schemaList.contains(uri.trim());
        }
    }
}
