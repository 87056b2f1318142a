/*
 * Stand-in for the UT analytics SDK's UTHitBuilders (outside code, not served): a control (click)
 * hit as a map of fields.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTControlHitBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public UTControlHitBuilder(String controlName) {
            hit.put("control", controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            this(controlName);
            hit.put("page", pageName);
        }

        public UTControlHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
