package com.alibaba.wireless.cache;

import com.alibaba.wireless.core.Service;

/**
 * The app's cache service, as ServiceManager hands it out.
 */
public interface CacheService extends Service {

    /**
     * The cache whose size and clearing are offered to the user.
     */
    DeletableCache getDeletableCache();
}
