package com.alibaba.wireless;

/**
 * Base of the app's Application (on the bundle framework's host, MyAtlasApplication): the running
 * instance for library code, and the version the first-entry check compares.
 */
public abstract class AliBaseApplication extends MyAtlasApplication {

    private static AliBaseApplication instance;

    public static AliBaseApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after the superclass's onCreate has finished, so code running inside that call
        // still gets the previous instance.
        instance = this;
    }

    /**
     * The app's version as the first-entry check stores it.
     */
    public abstract String getVersion();

    /**
     * The version name the app's pages are told ("Android_" + it).
     */
    public String getV5Version() {
        // Delegates to AppUtil. A subclass may override this.
        return com.alibaba.wireless.util.AppUtil.getVersionName();
    }

    /**
     * True on the first start of this version.
     */
    public abstract boolean isFirstEnterApp();
}
