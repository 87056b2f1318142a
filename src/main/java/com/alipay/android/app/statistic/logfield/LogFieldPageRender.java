/*
 * Records one rendered page id under the name "page_render"; the id is fixed at construction and
 * formats as a single value.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * A page that was rendered.
 */
public class LogFieldPageRender extends LogField {
    private final String mPageId;

    public LogFieldPageRender(String pageId) {
        super("page_render");
        mPageId = pageId;
    }

    @Override
    public String format() {
        return format(mPageId);
    }

    @Override
    public String getDefault() {
        return getDefault(1);
    }
}
