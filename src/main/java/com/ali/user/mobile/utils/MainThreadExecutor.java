package com.ali.user.mobile.utils;

/** The same as {@link com.ali.user.mobile.core.thread.MainThreadExecutor}, under the name these callers use. */
public class MainThreadExecutor extends com.ali.user.mobile.core.thread.MainThreadExecutor {
}
