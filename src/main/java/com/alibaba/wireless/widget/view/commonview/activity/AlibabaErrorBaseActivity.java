package com.alibaba.wireless.widget.view.commonview.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.wireless.AlibabaBaseLibActivity;

/**
 * Base of the full-screen error pages that a web (wing) page opens for result when it fails:
 * retrying answers RESULT_OK, upon which that page loads again.
 */
public class AlibabaErrorBaseActivity extends AlibabaBaseLibActivity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /**
     * setResult has to come before finish, since the result goes back to the opening page as this
     * activity finishes.
     */
    protected void reloadWingView() {
        setResult(RESULT_OK);
        finish();
    }
}
