/*
 * Stand-in for the Atlas bundle framework's BundleContextImpl (outside code, not served): the
 * host's OSGi context in an app that runs as one piece, with no bundles installed and no services
 * registered through the framework (the app keeps its services in ApplicationBundleContext).
 */
package android.taobao.atlas.framework;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceObjects;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class BundleContextImpl implements BundleContext {
    private static BundleException noBundles(String location) {
        return new BundleException("no bundle framework: " + location);
    }

    @Override public String getProperty(String key) { return System.getProperty(key); }
    /**
     * getBundle() gives null in this stub, whereas OSGi's BundleContext returns the bundle this
     * context belongs to.
     */
    @Override public Bundle getBundle() { return null; }
    @Override public Bundle installBundle(String location, InputStream input) throws BundleException { throw noBundles(location); }
    @Override public Bundle installBundle(String location) throws BundleException { throw noBundles(location); }
    @Override public Bundle getBundle(long id) { return null; }
    @Override public Bundle[] getBundles() { return new Bundle[0]; }
    @Override public void addServiceListener(ServiceListener listener, String filter) { }
    @Override public void addServiceListener(ServiceListener listener) { }
    @Override public void removeServiceListener(ServiceListener listener) { }
    @Override public void addBundleListener(BundleListener listener) { }
    @Override public void removeBundleListener(BundleListener listener) { }
    @Override public void addFrameworkListener(FrameworkListener listener) { }
    @Override public void removeFrameworkListener(FrameworkListener listener) { }
    /**
     * These registerService overloads register nothing and give null, whereas under OSGi each
     * returns a ServiceRegistration for the service.
     */
    @Override public ServiceRegistration<?> registerService(String[] clazzes, Object service, Dictionary<String, ?> properties) { return null; }
    @Override public ServiceRegistration<?> registerService(String clazz, Object service, Dictionary<String, ?> properties) { return null; }
    @Override public <S> ServiceRegistration<S> registerService(Class<S> clazz, S service, Dictionary<String, ?> properties) { return null; }
    @Override public <S> ServiceRegistration<S> registerService(Class<S> clazz, ServiceFactory<S> factory, Dictionary<String, ?> properties) { return null; }
    @Override public ServiceReference<?>[] getServiceReferences(String clazz, String filter) { return null; }
    @Override public ServiceReference<?>[] getAllServiceReferences(String clazz, String filter) { return null; }
    @Override public ServiceReference<?> getServiceReference(String clazz) { return null; }
    @Override public <S> ServiceReference<S> getServiceReference(Class<S> clazz) { return null; }
    @Override public <S> Collection<ServiceReference<S>> getServiceReferences(Class<S> clazz, String filter) { return Collections.emptyList(); }
    @Override public <S> S getService(ServiceReference<S> reference) { return null; }
    @Override public boolean ungetService(ServiceReference<?> reference) { return false; }
    @Override public <S> ServiceObjects<S> getServiceObjects(ServiceReference<S> reference) { return null; }
    @Override public File getDataFile(String filename) { return null; }
    /**
     * createFilter gives null for any text here, whereas OSGi's version returns a Filter or throws
     * InvalidSyntaxException.
     */
    @Override public Filter createFilter(String filter) { return null; }
    @Override public Bundle getBundle(String location) { return null; }
}
