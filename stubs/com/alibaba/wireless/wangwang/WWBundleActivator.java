/*
 * Stand-in for the WangWang (instant messaging) bundle's activator (outside code, not served):
 * when Atlas starts the bundle it registers the bundle's IWW service.
 */
package com.alibaba.wireless.wangwang;

import com.alibaba.wireless.sharelibrary.AliBundleActivator;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;

public class WWBundleActivator implements AliBundleActivator {
    @Override
    public void start() {
        ApplicationBundleContext.getInstance().addService(IWW.class, new WWService());
    }
}
