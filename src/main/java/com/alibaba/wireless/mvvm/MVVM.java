/*
 * Process-wide singleton the bindings reach through instance(); getImageService looks the image
 * service up in ServiceManager on every call instead of caching it.
 */
package com.alibaba.wireless.mvvm;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

/**
 * The services the bindings use.
 */
public class MVVM {
    private static final MVVM INSTANCE = new MVVM();

    public static MVVM instance() {
        return INSTANCE;
    }

    public ImageService getImageService() {
        return ServiceManager.get(ImageService.class);
    }
}
