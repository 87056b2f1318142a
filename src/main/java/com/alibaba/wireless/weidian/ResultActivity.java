/*
 * Exposes the shared library's result activity under this app's package, adding nothing.
 */
package com.alibaba.wireless.weidian;

public class ResultActivity extends com.alibaba.wireless.ResultActivity {

}
