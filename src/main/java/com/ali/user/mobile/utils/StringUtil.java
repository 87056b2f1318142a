package com.ali.user.mobile.utils;

/** The same as {@link com.ali.user.mobile.core.util.StringUtil}, under the name these callers use. */
public class StringUtil extends com.ali.user.mobile.core.util.StringUtil {
}
