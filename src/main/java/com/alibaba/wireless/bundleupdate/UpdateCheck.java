/*
 * Declares an empty public class with no state or behavior.
 */
package com.alibaba.wireless.bundleupdate;

public class UpdateCheck {
}
