package com.alibaba.wireless.nav.pojo;

/**
 * A route: the URL (or regex over the URL's path) it matches, the action or URL template it
 * opens, and default extras ("name=value&name2=value2").
 */
public class NavUriInfo {

    private String uri;
    private String componentName;
    private String parameters;

    /**
     * uri is also the key NavTool.parseConf stores the route under, so of two rules with the same
     * uri only the last is kept.
     */
    public NavUriInfo(String uri, String componentName, String parameters) {
        this.uri = uri;
        this.componentName = componentName;
        this.parameters = parameters;
    }

    public String getUri() {
        return uri;
    }

    public String getComponentName() {
        return componentName;
    }

    /**
     * Read with NavTool.parseParameters; null gives no defaults.
     */
    public String getParameters() {
        return parameters;
    }
}
