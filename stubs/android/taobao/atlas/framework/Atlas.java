/*
 * Stand-in for the Atlas bundle framework's Atlas (outside code, not served): the app runs as one
 * piece, so every bundle location loads from the app's own class loader.
 */
package android.taobao.atlas.framework;

public class Atlas {
    private static final Atlas INSTANCE = new Atlas();

    public static Atlas getInstance() {
        return INSTANCE;
    }

    public ClassLoader getBundleClassLoader(String location) {
        return Atlas.class.getClassLoader();
    }
}
