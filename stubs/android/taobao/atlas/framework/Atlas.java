/*
 * Stand-in for the Atlas bundle framework's Atlas (outside code, not served): the app runs as one
 * piece, so every bundle location loads from the app's own class loader. A bundle is its manifest,
 * a class-path resource android/taobao/atlas/bundles/{location}.MF; starting it tells the bundle
 * listeners INSTALLED, then STARTED.
 */
package android.taobao.atlas.framework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Manifest;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class Atlas {
    private static final Atlas INSTANCE = new Atlas();
    private final List<BundleListener> listeners = new CopyOnWriteArrayList<BundleListener>();

    public static Atlas getInstance() {
        return INSTANCE;
    }

    public ClassLoader getBundleClassLoader(String location) {
        return Atlas.class.getClassLoader();
    }

    public void addBundleListener(BundleListener listener) {
        listeners.add(listener);
    }

    /** Bundles are not files here. */
    public File getBundleFile(String location) {
        return null;
    }

    /** No earlier bundle versions are kept, so none can be restored. */
    public boolean restoreBundle(String[] locations) {
        return false;
    }

    /**
     * Installs and starts the bundle; false when no manifest is shipped for the location.
     */
    public boolean startBundle(String location) throws IOException {
        InputStream in = Atlas.class.getResourceAsStream("/android/taobao/atlas/bundles/" + location + ".MF");
        if (in == null) {
            return false;
        }
        BundleImpl bundle;
        try {
            bundle = new BundleImpl(location, new Manifest(in), getBundleClassLoader(location));
        } finally {
            in.close();
        }
        for (int type : new int[] {BundleEvent.INSTALLED, BundleEvent.STARTED}) {
            for (BundleListener listener : listeners) {
                listener.bundleChanged(new BundleEvent(type, bundle));
            }
        }
        return true;
    }
}
