/*
 * Stand-in for the Atlas bundle framework's Framework (outside code, not served): one process,
 * which therefore applies bundle updates itself.
 */
package android.taobao.atlas.framework;

import java.io.File;

public class Framework {

    public static boolean shouldSyncUpdateInThisProcess() {
        return true;
    }

    public static void deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteDirectory(files[i]);
        }
        dir.delete();
    }
}
