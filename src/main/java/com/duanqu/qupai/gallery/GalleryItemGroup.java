/*
 * Holds one day's items in sorted order; the title is a relative day string for the start of the
 * range, that is, the start of the day.
 */
package com.duanqu.qupai.gallery;

import android.content.Context;

import com.duanqu.qupai.utils.RelativeDateUtil;

public class GalleryItemGroup extends ModificationRangeFilter {
	
	private GalleryItem[] _Data;
	
	public CharSequence getTitle(Context context) {
		return RelativeDateUtil.getDayString(context, getModificationRangeBegin());
	}
	
	public void setData(GalleryItem[] items) {
		_Data = items;
	}
	
	public GalleryItem[] getItemList() {
		return _Data;
	}

}
