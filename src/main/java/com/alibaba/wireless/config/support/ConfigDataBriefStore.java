package com.alibaba.wireless.config.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.config.model.ConfigDataBrief;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dataIds the app listens to and, kept across starts, the brief of the config last delivered
 * for each.
 */
public class ConfigDataBriefStore {

    private static final String KEY = "config_data_brief";
    private static final ConfigDataBriefStore instance = new ConfigDataBriefStore();
    /**
     * LinkedHashSet drops duplicates and keeps the order the dataIds were first added in. The
     * briefs are sent in that order.
     */
    private final Set<String> dataIds = new LinkedHashSet<String>();

    public static ConfigDataBriefStore instance() {
        return instance;
    }

    public synchronized void add(String dataId) {
        dataIds.add(dataId);
    }

    public synchronized void remove(String dataId) {
        dataIds.remove(dataId);
    }

    /**
     * The stored briefs by dataId; null when none are stored.
     */
    public Map<String, ConfigDataBrief> getConfigBriefMap() {
        // Parses the stored JSON afresh on every call; fastjson gives null for a missing string.
        // Methods that change the map and write it back hold the lock.
        String json = CommonPreferences.getInstance(AppUtil.getApplication()).getString(KEY);
        return JSON.parseObject(json, new TypeReference<Map<String, ConfigDataBrief>>() {});
    }

    public void updateConfigBrief(String configBriefMapJson) {
        // Replaces all stored briefs at once. The argument must be a JSON object keyed by dataId.
        CommonPreferences.getInstance(AppUtil.getApplication()).setString(KEY, configBriefMapJson);
    }

    /**
     * Forgets the brief stored for the dataId, so the next check fetches its config afresh.
     */
    public synchronized void clearLastModified(String dataId) {
        Map<String, ConfigDataBrief> stored = getConfigBriefMap();
        // Writes back only when a brief was actually removed.
        if (stored != null && stored.remove(dataId) != null) {
            updateConfigBrief(JSON.toJSONString(stored));
        }
    }

    /**
     * A JSON array with one brief per dataId listened to: the stored one, or one with only the
     * dataId when nothing was delivered yet.
     */
    public synchronized String getConfigBriefJsonString() {
        // Example: dataIds a and b with only a stored at version v3 gives
        // [{"dataId":"a","version":"v3"},{"dataId":"b"}]. fastjson leaves out the null version.
        Map<String, ConfigDataBrief> stored = getConfigBriefMap();
        List<ConfigDataBrief> briefs = new ArrayList<ConfigDataBrief>();
        for (String dataId : dataIds) {
            // A stored brief for a dataId no longer listened to stays stored but is not sent.
            ConfigDataBrief brief = stored == null ? null : stored.get(dataId);
            if (brief == null) {
                brief = new ConfigDataBrief();
                brief.setDataId(dataId);
            }
            briefs.add(brief);
        }
        return JSON.toJSONString(briefs);
    }
}
