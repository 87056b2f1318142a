package com.ali.user.mobile.utils;

/** The same as {@link com.ali.user.mobile.core.thread.BackgroundExecutor}, under the name these callers use. */
public class BackgroundExecutor extends com.ali.user.mobile.core.thread.BackgroundExecutor {
}
