package com.alipay.android.app.base.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The behaviour of a cashier activity; the host activity hands each of its callbacks here.
 */
public abstract class IActivityAdapter {
    /**
     * The only required callback; activity is the host the adapter drives.
     */
    public abstract void oncreate(Bundle savedInstanceState, Activity activity);

    /**
     * False means not handled, so the host falls back to the activity's default.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * True when the adapter handled back itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * This and the callbacks below do nothing by default; subclasses override only what they need.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * The adapter is asked to end its window.
     */
    public void finish() {
    }
}
