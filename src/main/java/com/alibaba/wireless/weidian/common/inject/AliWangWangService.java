/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.alibaba.wireless.weidian.common.inject;

public class AliWangWangService {
}
