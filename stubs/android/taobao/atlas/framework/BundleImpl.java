/*
 * Stand-in for the Atlas bundle framework's BundleImpl (outside code, not served): a bundle that
 * is only its manifest and the class loader its classes come from (the app's own).
 */
package android.taobao.atlas.framework;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

public class BundleImpl implements Bundle {
    private final String location;
    private final Manifest manifest;
    private final ClassLoader classLoader;

    BundleImpl(String location, Manifest manifest, ClassLoader classLoader) {
        this.location = location;
        this.manifest = manifest;
        this.classLoader = classLoader;
    }

    /** The bundle's stored form. */
    public class Archive {
        public Manifest getManifest() throws java.io.IOException {
            return manifest;
        }
    }

    public Archive getArchive() {
        return new Archive();
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override public String getLocation() { return location; }
    @Override public Dictionary<String, String> getHeaders() {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        for (Map.Entry<Object, Object> e : manifest.getMainAttributes().entrySet()) {
            headers.put(e.getKey().toString(), e.getValue().toString());
        }
        return headers;
    }
    @Override public Dictionary<String, String> getHeaders(String locale) { return getHeaders(); }
    @Override public Class<?> loadClass(String name) throws ClassNotFoundException { return classLoader.loadClass(name); }
    /**
     * Gives the location, whereas OSGi's Bundle takes the symbolic name from the manifest's
     * Bundle-SymbolicName header.
     */
    @Override public String getSymbolicName() { return location; }
    /**
     * The state is fixed at ACTIVE, and the start, stop, update and uninstall calls below do
     * nothing; under OSGi, stop moves a bundle to RESOLVED and uninstall moves it to UNINSTALLED.
     */
    @Override public int getState() { return ACTIVE; }
    @Override public void start(int options) { }
    @Override public void start() { }
    @Override public void stop(int options) { }
    @Override public void stop() { }
    @Override public void update(InputStream input) { }
    @Override public void update() { }
    @Override public void uninstall() { }
    @Override public long getBundleId() { return location.hashCode(); }
    @Override public ServiceReference<?>[] getRegisteredServices() { return null; }
    @Override public ServiceReference<?>[] getServicesInUse() { return null; }
    @Override public boolean hasPermission(Object permission) { return true; }
    @Override public URL getResource(String name) { return classLoader.getResource(name); }
    @Override public Enumeration<URL> getResources(String name) throws java.io.IOException { return classLoader.getResources(name); }
    @Override public Enumeration<String> getEntryPaths(String path) { return null; }
    @Override public URL getEntry(String path) { return null; }
    @Override public long getLastModified() { return 0; }
    @Override public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse) { return null; }
    @Override public BundleContext getBundleContext() { return new BundleContextImpl(); }
    @Override public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(int signersType) { return Collections.emptyMap(); }
    /**
     * Gives the empty version whatever Bundle-Version the manifest holds, whereas OSGi reads that
     * header.
     */
    @Override public Version getVersion() { return Version.emptyVersion; }
    @Override public <A> A adapt(Class<A> type) { return null; }
    @Override public File getDataFile(String filename) { return null; }
    @Override public int compareTo(Bundle o) { return Long.compare(getBundleId(), o.getBundleId()); }
}
