/*
 * Holds a group of Service instances created by reflection from a map of keys to class names, then
 * initializes and destroys them together. initGroup first instantiates each class named in
 * serviceNames, storing every object that implements Service under its key. It then calls init on
 * each stored service, logging any Throwable so one failing service does not stop the rest.
 * isContainService tests whether a class is assignable to the group's type.
 */
package com.alibaba.wireless.core;

import android.content.Context;

import com.alibaba.wireless.core.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * service group: it save services, which are work together. <br>
 * Group rule:<br> 1: A Group contain some services
 * 
 */
public class ServiceGroup {

	private static final String TAG = "ServiceGroup";
	private Map<String, Service> services = new HashMap<String, Service>();
	private Map<String,String> serviceNames = new HashMap<String, String>();
	private Class groupType;

	public ServiceGroup(Class type) {
		groupType = type;
	}
	
	public boolean isContainService(Class service) {
		return groupType.isAssignableFrom(service);
	}

	/**
	 * Looks up by the class's full name, so a service is found only if its serviceNames key is
	 * that exact name.
	 */
	public Service get(Class serviceName) {
		return services.get(serviceName.getName());
	}

    /**
     * Returns the live map; this class never adds entries itself, so callers fill it before
     * initGroup.
     */
    public Map<String,String> getServiceNames(){
        return serviceNames;
    }
    
    public void initGroup(Context context, ServiceConfig serviceConfig) {
    	loadServices(context, serviceConfig);
    	for(Service service : services.values()){
    		try{
    			service.init(context, serviceConfig);
    		}catch(Throwable e){
    			Log.e(TAG, e.getMessage(), e); // 捕捉异常，防止一个模块的异常影响其他模块
    		}
    	}
    }
	
    
    private void loadServices(Context context, ServiceConfig serviceConfig){
        for(Object obj : serviceNames.keySet()){
            String serviceName = serviceNames.get(obj);
            try {
                createServiceInstance(serviceName, (String)obj);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "",e);
            } catch (InstantiationException e) {
                Log.e(TAG, "",e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "",e);
            }
        }
    }
    
	/**
	 * Uses the public no-argument constructor; an object that is not a Service is dropped without
	 * logging.
	 */
	private void createServiceInstance(String serviceName, String objName) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		Class<?> serviceClass = Class.forName(serviceName);
		Object serviceInstance = serviceClass.newInstance();
		if(serviceInstance instanceof Service){
			services.put(objName, (Service)serviceInstance);
		}
	}

	/**
	 * Leaves serviceNames intact, so a later initGroup recreates the same services.
	 */
	public void destory() {
		for(Service service : services.values()){
			service.destory();
		}
		services.clear();
	}
}
