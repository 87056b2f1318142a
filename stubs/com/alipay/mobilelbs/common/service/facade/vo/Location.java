/*
 * Stand-in for the location service's Location (outside code, not served): a position report.
 */
package com.alipay.mobilelbs.common.service.facade.vo;

import java.util.Map;

public class Location {
    public String source;
    public String os;
    public Map<String, String> extraInfos;
}
