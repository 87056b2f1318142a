/*
 * Stand-in for the AppMonitor SDK's DimensionValueSet (outside code, not served); the app sends
 * none.
 */
package com.alibaba.mtl.appmonitor.model;

public class DimensionValueSet {
}
