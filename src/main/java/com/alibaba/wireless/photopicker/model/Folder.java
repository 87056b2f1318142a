/*
 * Models an image folder with a name, path, cover image and image list. Equality and hashing use
 * only the path, so folders with the same path count as one in sets and maps.
 */
package com.alibaba.wireless.photopicker.model;

import java.util.ArrayList;
import java.util.List;

public class Folder {
    public String mName = "";
    public String mPath = "";
    public Image mCover = new Image("", "", 0);
    public List<Image> mImages = new ArrayList<Image>();

    @Override
    public boolean equals(Object o) {
    	if(o == null)
    		return false;
    	
        try {
            Folder other = (Folder) o;
            return mPath.equals(other.mPath);
        } catch (ClassCastException e) {
        	e.printStackTrace();
            return super.equals(o);
        }
    }
    
    public int hashCode() {
    	return mPath.hashCode();
    }
}
