/*
 * A support-library Fragment subclass that adds no fields, methods or overrides.
 */
package com.alibaba.wireless.sharelibrary;

import android.support.v4.app.Fragment;

public class ProxyFragment extends Fragment {
}
