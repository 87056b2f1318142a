/*
 * Adds no members to IBundleBase; it only gives that contract a distinct type.
 */
package com.alibaba.wireless.sharelibrary;

public interface IQupai extends IBundleBase {

}
