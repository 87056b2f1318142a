package com.alibaba.wireless.compact;

import android.app.Application;

/**
 * Root of the app's Application classes.
 */
public class AliPanguApplication extends Application {
}
