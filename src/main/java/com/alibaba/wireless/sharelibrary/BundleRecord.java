/*
 * Remembers, for each bundle location, the class loader that Atlas reports when a bundle event is
 * recorded, so it can be looked up later by location.
 */
package com.alibaba.wireless.sharelibrary;

import android.taobao.atlas.framework.Atlas;
import android.text.TextUtils;

import java.util.HashMap;

import org.osgi.framework.BundleEvent;

public class BundleRecord {

    private HashMap<String, ClassLoader> bundleLocal = new HashMap<String, ClassLoader>();

    /**
     * Recording the same location again replaces its loader with the one current at that event.
     */
    public void recordBundle(BundleEvent bundleEvent){
        if(bundleLocal == null){
            bundleLocal = new HashMap<String, ClassLoader>();
        }
        bundleLocal.put(bundleEvent.getBundle().getLocation(), Atlas.getInstance().getBundleClassLoader(bundleEvent.getBundle().getLocation()));
    }

    public ClassLoader getClassLoader(String bundlelocation){
        // Null or empty locations return null, as do locations that were never recorded.
        if( TextUtils.isEmpty(bundlelocation)){
            return null;
        }else{
            return  bundleLocal.get(bundlelocation);
        }
    }

}
