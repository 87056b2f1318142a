package com.alibaba.wireless;

import android.support.v4.app.FragmentActivity;

/**
 * Common base for the library modules' screens; adds nothing to FragmentActivity.
 */
public class AlibabaBaseLibActivity extends FragmentActivity {
}
