/*
 * Models one image with a path, name and time value. Two images are equal exactly when their paths
 * are equal, and hashCode follows the path too.
 */
package com.alibaba.wireless.photopicker.model;

public class Image {
	public String mPath;
	public String mName;
	public long mTtime;
	public Image(String path, String name, long time) {
		mPath = path;
		mName = name;
		mTtime = time;
	}
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		try {
			Image i = (Image)o;
			return mPath.equals(i.mPath);
		} catch (ClassCastException e) {
			e.printStackTrace();
			return super.equals(o);
		}
    }
	public int hashCode() {
		return mPath.hashCode();
	}
	
}
