/*
 * Empty base FragmentActivity that the other screens here extend.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.support.v4.app.FragmentActivity;

public class AlibabaBaseActivity extends FragmentActivity {

}
