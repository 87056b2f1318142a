/*
 * Stand-in for the indoor location SDK's LocationResult (outside code, not served): one fix.
 */
package com.autonavi.indoor.entity;

public class LocationResult {
    /** Signal used. */
    public String o;
    /** Longitude, latitude. */
    public double x, y;
    /** Building and floor. */
    public String bid, z;
    /** Accuracy in metres. */
    public float r;
    public double step_length_;
    public double zero_angle_;
    public int other_left;
    /** Time of the fix, ms. */
    public long t;
    /** Heading in degrees. */
    public float a;
}
