/*
 * Support-library fragment that stands in for another fragment and forwards each overridden
 * lifecycle callback to the fragment set through setRealFragment. Every forwarding override calls
 * super first and then the same method on the real fragment. onCreateView is the exception: it
 * returns the real fragment's view as the shell's own. setRealFragment must be called before the
 * shell is attached, because onAttach dereferences the field without a null check.
 */
package com.alibaba.wireless.sharelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ShellFragment extends android.support.v4.app.Fragment {

    private Fragment mRealFragment;

    /**
     * Holds the only reference the shell keeps to the real fragment. Replacing it partway through
     * the lifecycle sends later callbacks to the new fragment without replaying earlier ones.
     */
    public void setRealFragment(Fragment real){
        mRealFragment = real;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mRealFragment.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealFragment.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // If the real fragment returns null, the shell gets no view.
       return mRealFragment.onCreateView(inflater, container ,savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRealFragment.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRealFragment.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        mRealFragment.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRealFragment.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mRealFragment.onStop();
    }

    @Nullable
    @Override
    public View getView() {
        // This returns the shell's view, which is the view the real fragment built.
        return super.getView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The real fragment writes into the same Bundle as the shell, so keys from both share one
        // namespace and can overwrite each other.
        super.onSaveInstanceState(outState);
        mRealFragment.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRealFragment.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRealFragment.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRealFragment.onDetach();
    }
}
