package com.ali.user.mobile.utils;

/** The same as {@link com.ali.user.mobile.core.util.ResourceUtil}, under the name these callers use. */
public class ResourceUtil extends com.ali.user.mobile.core.util.ResourceUtil {
}
