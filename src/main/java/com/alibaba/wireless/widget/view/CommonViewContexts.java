/*
 * Holds fully qualified class names. CommonViewManager.show compares each one with every child's
 * getClass().getName() and passes it to Class.forName. Each string must therefore match a
 * BaseCommonView subclass exactly, package included, and that subclass needs a public constructor
 * taking only a Context.
 */
package com.alibaba.wireless.widget.view;

/**
 * Names of the state views that ICommonView.show takes: their class names.
 */
public class CommonViewContexts {
    public static final String LOADING = "com.alibaba.wireless.widget.view.AlibabaLoadingView";
    public static final String NO_DATA = "com.alibaba.wireless.widget.view.AlibabaNoDataView";
    public static final String NO_NET = "com.alibaba.wireless.widget.view.AlibabaNoNetView";
    public static final String GPS_FAILED = "com.alibaba.wireless.widget.view.AlibabaGPSFailedView";
    public static final String GPS_NO_OPEN = "com.alibaba.wireless.widget.view.AlibabaGPSNoOpenView";
    public static final String SCREEN_POP = "com.alibaba.wireless.widget.view.AlibabaScreenPopView";
}
