/*
 * Plain activity with no content, opened from the message settings screen.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.app.Activity;

public class DeveloperSettingActivity extends Activity{

}
