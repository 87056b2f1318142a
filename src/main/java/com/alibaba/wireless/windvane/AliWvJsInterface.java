package com.alibaba.wireless.windvane;

import com.alibaba.wireless.windvane.core.AliWvContext;

/**
 * A JS API the page calls synchronously through the "ali1688" bridge; params[0] is the action,
 * the rest its arguments.
 */
public interface AliWvJsInterface {
    /**
     * As varargs, params may arrive empty, with no action at params[0].
     */
    AliWvJSNativeResult handler(AliWvContext context, String... params);
}
