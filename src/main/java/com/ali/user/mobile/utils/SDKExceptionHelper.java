package com.ali.user.mobile.utils;

/** The same as {@link com.ali.user.mobile.core.util.SDKDialogHelper}, under the name these callers use. */
public class SDKExceptionHelper extends com.ali.user.mobile.core.util.SDKDialogHelper {
}
