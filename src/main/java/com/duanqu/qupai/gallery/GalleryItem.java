/*
 * Holds one video's file, thumbnail, thumbnail id and duration in millisec, where 0 means the
 * duration is not known yet.
 */
package com.duanqu.qupai.gallery;

import java.io.File;

public class GalleryItem {
	public int duration; // millisec
	public File path;
	public File thumbnail;
	public int thumbId;

	public long lastModified() {
		return path.lastModified();
	}
}
