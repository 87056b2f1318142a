/*
 * Base for the cashier's host activities. It creates the adapter in onCreate, then forwards each
 * lifecycle, key, result, configuration, state and intent callback to it after the platform's own
 * handling. Subclasses only pick the adapter, which holds all of the behaviour. Every forwarding
 * method relies on onCreate having set mAdapter.
 */
package com.alipay.android.app.base.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A host activity of the cashier: hands its callbacks to the adapter it makes.
 */
public abstract class AdapterActivity extends Activity {
    protected IActivityAdapter mAdapter;

    protected abstract IActivityAdapter createAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before any other callback reaches the adapter; the adapter receives the
        // activity itself so it can build its window.
        mAdapter = createAdapter();
        mAdapter.oncreate(savedInstanceState, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The adapter sees the key first, and default handling runs only when it returns false.
        return mAdapter.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Only when the adapter declines does the platform's back behaviour, finishing the
        // activity, run.
        if (!mAdapter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In each forward, super runs first, so the adapter acts after the platform has done its
        // part of that callback.
        super.onActivityResult(requestCode, resultCode, data);
        mAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapter.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAdapter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAdapter.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter adds its own entries after the platform has saved the view state into the
        // same bundle.
        mAdapter.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mAdapter.onNewIntent(intent);
    }
}
