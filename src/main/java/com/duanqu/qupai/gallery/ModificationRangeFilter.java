package com.duanqu.qupai.gallery;

/**
 * A range of modification times, of one group of the gallery.
 */
public class ModificationRangeFilter {
    private long mBegin;

    public void setModificationRange(long begin, long end) {
        mBegin = begin;
    }

    /**
     * The start of the range as last set.
     */
    public long getModificationRangeBegin() {
        return mBegin;
    }
}
