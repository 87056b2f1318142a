/*
 * Stand-in for the Atlas bundle framework's AtlasBundleInfoManager (outside code, not served):
 * bundles come with the app, so there is no downloaded bundle listing to remove.
 */
package android.taobao.atlas.bundleInfo;

public class AtlasBundleInfoManager {
    private static final AtlasBundleInfoManager INSTANCE = new AtlasBundleInfoManager();

    public static AtlasBundleInfoManager instance() {
        return INSTANCE;
    }

    public void removeBundleListing() {
    }
}
