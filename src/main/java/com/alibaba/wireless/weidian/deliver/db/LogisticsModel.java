package com.alibaba.wireless.weidian.deliver.db;

import java.io.Serializable;

/**
 * A logistics company: a row of the logistics table, an item of the server's list (grouped by
 * sort key) and an entry of the search history.
 */
public class LogisticsModel implements Serializable {

    /**
     * Kept fixed so instances serialized earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String companyId;
    private String companyName;
    private String pinyin;
    /**
     * The group the server's list puts this company under.
     */
    private String sortKey;
    /**
     * 0 unless set, as for a company never searched.
     */
    private int searchCount;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }
}
