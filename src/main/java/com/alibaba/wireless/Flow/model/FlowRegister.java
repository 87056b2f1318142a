package com.alibaba.wireless.Flow.model;

/**
 * One entry of the flow-monitoring register list (assets network/flow_montiong.json); nothing
 * reads its fields yet.
 */
public class FlowRegister {
}
