/*
 * Stand-in for the AppMonitor SDK's MeasureSet (outside code, not served): the measure names of a
 * monitor point.
 */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> measures = new ArrayList<String>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        measures.add(name);
        return this;
    }

    @Override
    public String toString() {
        return measures.toString();
    }
}
