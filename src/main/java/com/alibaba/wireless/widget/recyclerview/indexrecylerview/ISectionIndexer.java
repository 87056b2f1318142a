package com.alibaba.wireless.widget.recyclerview.indexrecylerview;

/**
 * The sections (index letters) of a list and where each starts.
 */
public interface ISectionIndexer {
    Object[] getSections();

    /**
     * Adapter position of the first item in the given section index.
     */
    int getPositionForSection(int section);
}
