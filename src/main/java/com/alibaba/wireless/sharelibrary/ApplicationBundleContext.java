/*
 * Process-wide registry that hands out bundle services through a replaceable IServiceHelper. It
 * also holds on to initialisation parameters for services requested before they are registered. A
 * getService call with parameters that finds nothing stores them by class. The later addService
 * for that class registers the service, calls preInit with the stored parameters, posts init
 * through Handler_ and drops the parameters. Access goes through getInstance, and every method
 * except setServiceHelper is synchronized.
 */
package com.alibaba.wireless.sharelibrary;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;

public class ApplicationBundleContext {
    private static ApplicationBundleContext mInstance;

    /**
     * Replaces the helper, so services cached in the previous helper can no longer be reached
     * through this context; pending parameters are kept.
     */
    public void setServiceHelper(IServiceHelper mServiceHelper) {
        this.mServiceHelper = mServiceHelper;
    }

    /**
     * Pending parameters keyed by service class. A second miss for the same class overwrites the
     * earlier entry, and a null value is stored but never triggers preInit.
     */
    private HashMap<Class,JSONObject> mInitParams = new HashMap<Class,JSONObject>() ;

    private IServiceHelper mServiceHelper = new BundleServiceHelper() ;

    public synchronized static ApplicationBundleContext getInstance() {

        if (mInstance == null) {
            mInstance = new ApplicationBundleContext();
        }

        return mInstance;
    }

    private ApplicationBundleContext(){
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class clazz) {
        return mServiceHelper.getService(clazz) ;
    }

    public synchronized <T> T getService(Class clazz,JSONObject initParams){
        Log.i("WWImpl", "getService which "  + clazz);
        // Logs the current call stack through a fresh Exception that is never thrown, to show who
        // requested the service.
        Log.i("WWImpl", "getService " + Log.getStackTraceString(new Exception())) ;
        T what = (T) mServiceHelper.getService(clazz);
        Log.i("WWImpl", "getService result " + what);
        if(what != null){
            return what ;
        }else{
            Log.i("WWImpl", "mInitParams put");
            mInitParams.put(clazz, initParams);
            return null ;
        }
    }

    public synchronized void removeService(Class clazz){
        mServiceHelper.removeService(clazz) ;
    }

    public synchronized boolean checkService(Class clazz){
        return mServiceHelper.checkService(clazz) ;
    }

    public synchronized void addService(Class clazz,IBundleBase service) {
        Log.i("WWImpl", "addService which" + clazz);
        mServiceHelper.putService(clazz,service);
        if(checkService(clazz)){
            Log.i("WWImpl", "addService sucess" + clazz);
        }
        // preInit runs synchronously inside this locked call, while init is only posted, so init
        // always runs after preInit has returned.
        if(mInitParams.get(clazz)!=null){
            Log.i("WWImpl", "addService preInit");
            // With the default helper this returns the proxy created by putService, not the object
            // that was passed in.
            final IBundleBase myservice = (IBundleBase) getService(clazz) ;
            myservice.preInit(mInitParams.get(clazz));
            Log.i("WWImpl", "addService init");
            Handler_.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    myservice.init();
                }
            });

            mInitParams.remove(clazz);
        }
    }

}
