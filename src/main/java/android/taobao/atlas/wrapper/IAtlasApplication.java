package android.taobao.atlas.wrapper;

import android.content.Context;

/**
 * The host application's hooks into the bundle framework's start.
 */
public interface IAtlasApplication {

    /** Before any bundle is installed. */
    void preFrameworkinit(Context context);

    boolean isLightPackage();

    /**
     * True makes onCreate start no bundles and skip onFrameworkStartUp for this process.
     */
    boolean skipLoadBundles(String processName);

    /** After the start-up bundles are started. */
    void onFrameworkStartUp();

    /**
     * False makes onCreate skip that bundle.
     */
    boolean isBundleValid(String bundlePath);
}
