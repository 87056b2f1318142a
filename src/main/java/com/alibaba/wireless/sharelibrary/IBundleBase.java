package com.alibaba.wireless.sharelibrary;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * A service a bundle offers through ApplicationBundleContext: set up with its init params
 * (preInit), then started (init).
 */
public interface IBundleBase {

    /**
     * Called before init, with the bundle's init params.
     */
    void preInit(JSONObject config);

    void init();

    /**
     * Locations of the bundles this one needs first; null for none.
     */
    ArrayList<String> getInitDependency();

    /**
     * The location of the bundle that holds the service.
     */
    String getLocation();
}
