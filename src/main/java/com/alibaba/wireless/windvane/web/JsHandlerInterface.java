package com.alibaba.wireless.windvane.web;

import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

/**
 * The "ali1688" bridge a page calls synchronously: bridge names to JS APIs, and the way back into
 * the page.
 */
public interface JsHandlerInterface {

    /** Runs the bridge's API with the method and arguments; its answer as JSON, or null. */
    String call(String bridge, String method, String... params);

    AliWvContext getWvJsContext();

    void runJavaScript(StringBuilder js);

    void callJS(int functionID, Object arg);

    void fireEvent(String eventName, String eventParam);

    /**
     * Looks up a bridge by the name it was registered under with registeBridge.
     */
    AliWvJsInterface getBridge(String name);

    void registeBridge(String name, AliWvJsInterface bridge);
}
