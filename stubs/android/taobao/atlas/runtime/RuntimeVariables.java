/*
 * Stand-in for the Atlas bundle framework's RuntimeVariables (outside code, not served): the host
 * application, set when the framework attaches to it.
 */
package android.taobao.atlas.runtime;

import android.app.Application;

public class RuntimeVariables {
    public static Application androidApplication;
}
