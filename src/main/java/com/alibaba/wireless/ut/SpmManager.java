/*
 * Keeps spm tracking codes: a stack of previous spm values pushed and popped as pages come and go,
 * a site code, and a map from page names to page codes. parseConfig fills the map from a JSON
 * string. saveConfig persists that string to SharedPreferences, and readConfig loads it back
 * lazily whenever the map is still empty.
 */
package com.alibaba.wireless.ut;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class SpmManager {
    public static final String SPM_DATAID = "SpmInfo";

    private static SpmManager instance = null;
    /**
     * Top of the stack is the current previous spm. setSpm_pre pushes and resetTop pops, and
     * popping an empty stack is ignored.
     */
    private Stack<String> Spm_pre = new Stack<String>();
    private String Spm_site = null;
    private Map<String, String> SpmInfoMap = new HashMap<String, String>();

    private final static String SPM_DETAIL = "spm_detail";
    private final static String SITE_TAG = "spma";
    private final static String PAGE_TAG = "spmb";
    private final static String SPMVALUE_TAG = "value";
    private final static String PAGEPRE_TAG = "Page_";
    private final static String SPM_FILE = "spm_config";

    private SpmManager() {

    }

    public static SpmManager getInstance() {
        if (null == instance) {
            instance = new SpmManager();
        }
        return instance;
    }

    public void init() {
        //从sharedPreferences中读取SpmInfoMap中的配置
        if (SpmInfoMap.isEmpty()) {
            readConfig();
        }
    }

    public String getSpm_pre() {
        if (!Spm_pre.isEmpty()) {
            return Spm_pre.peek();
        }
        return null;
    }

    public void setSpm_pre(String n_spm) {
        Spm_pre.push(n_spm);
    }

    public void resetTop() {
        if (!Spm_pre.isEmpty()) {
            Spm_pre.pop();
        }
    }

    /**
     * A page name without the Page_ prefix gets it added, so "Home" and "Page_Home" both look up
     * "Page_Home", while null or empty names stay as they are. An empty map triggers a read from
     * preferences on each call until some config has been parsed.
     */
    public String getSpmCnt(String paramter) {
        if (!TextUtils.isEmpty(paramter) && !paramter.startsWith(PAGEPRE_TAG)) {
            paramter = PAGEPRE_TAG + paramter;
        }
        if (SpmInfoMap.isEmpty()) {
            //先尝试从sharedpreferences中读取配置
            readConfig();
        }
        return SpmInfoMap.get(paramter);
    }

    /**
     * Expects an object whose spma holds the site code and whose spmb holds page entries, each an
     * object with a value field. For example {"spma":"a1","spmb":{"Page_Home":{"value":"b2"}}}
     * maps Page_Home to b2. Entries are added or overwritten but never removed, and any exception
     * is printed and swallowed, keeping the entries already stored.
     */
    public void parseConfig(String config) {
        try {
            JSONObject SPM_INFO = JSON.parseObject(config);
            if (SPM_INFO != null) {
                Spm_site = SPM_INFO.getString(SITE_TAG);
                String spm_page = SPM_INFO.getString(PAGE_TAG);
                JSONObject spm_json = JSON.parseObject(spm_page);
                Iterator<String> keys = spm_json.keySet().iterator();
                String key = null;
                String value_json = null;
                while (keys.hasNext()) {
                    key = keys.next();
                    value_json = spm_json.getString(key);
                    // Pages with an empty entry are skipped rather than mapped to null.
                    if (!TextUtils.isEmpty(value_json)) {
                        SpmInfoMap.put(key, JSON.parseObject(value_json).getString(SPMVALUE_TAG));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only persists the raw string. The in-memory map changes only through parseConfig, or through
     * readConfig when the map is empty.
     */
    public void saveConfig(String config) {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences(SPM_FILE, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putString(SPM_DETAIL, config).commit();
        }
    }

    private void readConfig() {
        SharedPreferences sp = AppUtil.getApplication().getSharedPreferences(SPM_FILE, Context.MODE_PRIVATE);
        if (sp != null) {
            String config = sp.getString(SPM_DETAIL, null);
            parseConfig(config);
        }
    }

    public String getSpmSite() {
        return Spm_site;
    }
}
