/*
 * Orders gallery items by file modification time, newest first: a later time counts as smaller, so
 * 200 sorts before 100.
 */
package com.duanqu.qupai.gallery;

import java.util.Comparator;

public class ModificationTimeComparator implements Comparator<GalleryItem> {

	public static final ModificationTimeComparator INSTANCE =
			new ModificationTimeComparator();

	@Override
	public int compare(GalleryItem lhs, GalleryItem rhs) {
		long l_modified = lhs.lastModified();
		long r_modified = rhs.lastModified();
		return l_modified == r_modified ? 0
				: l_modified < r_modified ? 1 : -1;
	}
}
