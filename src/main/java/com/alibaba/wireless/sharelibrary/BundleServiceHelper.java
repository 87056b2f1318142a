/*
 * Default IServiceHelper that keeps registered bundle services in a map keyed by class. Each
 * registered service is wrapped in a JDK dynamic proxy whose handler is a DynamicProxy around the
 * object, and callers receive the proxy rather than the object itself. Removal calls clearTarget
 * on that handler before dropping the entry. The map has no locking of its own;
 * ApplicationBundleContext calls it only from synchronized methods.
 */
package com.alibaba.wireless.sharelibrary;

import android.taobao.atlas.framework.BundleContextImpl;

import com.alibaba.wireless.core.util.Log;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;

public class BundleServiceHelper implements IServiceHelper {

    private BundleContext mBundleContext = new BundleContextImpl() ;

    private Map<Class, ServiceData> mServiceCache = new HashMap<Class, ServiceData>();

    @Override
    public <T> T getService(Class clazz) {
        Log.i("WWImpl", "BundleServiceHelper getService  " + this.toString() + " " + mServiceCache );
        // Returns the cached proxy, stored in mRealService, or null when the class was never put
        // or has been removed.
        return  mServiceCache.get(clazz) != null ? (T) mServiceCache.get(clazz).mRealService : null ;
    }

    @Override
    public void removeService(Class clazz) {
        if(mServiceCache.get(clazz) != null){
            mServiceCache.get(clazz).mDynamicProxy.clearTarget() ;
            Log.i("WWImpl", "BundleServiceHelper removeService  which " + clazz);
            Log.i("WWImpl", "BundleServiceHelper removeService  " + this.toString() + " " + mServiceCache );
            mServiceCache.remove(clazz);
        }
    }

    /**
     * mServiceReference is null for every entry, because putService passes null.
     */
    private void addServiceToCache(Class clazz, DynamicProxy dp, IBundleBase realservice, Object sr){
        ServiceData data = new ServiceData() ;
        data.mRealService = realservice ;
        data.mDynamicProxy = dp ;
        data.mServiceReference = sr ;
        mServiceCache.put(clazz, data);
        Log.i("WWImpl", "BundleServiceHelper addServiceToCache  " + this.toString() + " " + mServiceCache );
    }

    @Override
    public boolean checkService(Class clazz) {
        return mServiceCache.get(clazz) != null;
    }

    @Override
    public void putService(Class clazz, IBundleBase service) {
        // The proxy implements only the interfaces declared directly by the service's class, not
        // those of its superclasses. The cast to IBundleBase therefore needs that class to list
        // IBundleBase or a subinterface of it; otherwise it throws ClassCastException. Putting the
        // same class again replaces its entry.
        DynamicProxy invocationHandler = new DynamicProxy(service);
        Class cl = service.getClass();
        IBundleBase proxyinstance = (IBundleBase) Proxy.newProxyInstance(cl.getClassLoader(),
                cl.getInterfaces(), invocationHandler);

        addServiceToCache(clazz,invocationHandler,proxyinstance,null) ;
    }

}
