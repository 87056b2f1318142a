package com.alibaba.wireless.windvane.forwing.storage;

/**
 * The stream helpers of forwing.io, under the name the storage code uses.
 */
public class IOUtils extends com.alibaba.wireless.windvane.forwing.io.IOUtils {
}
