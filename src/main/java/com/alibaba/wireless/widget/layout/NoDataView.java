/*
 * Shows or hides an empty-data state; callers set its retry button's title and click handler.
 */
package com.alibaba.wireless.widget.layout;

import android.view.View;

public interface NoDataView {
    void showNodataView();

    void hideNodataView();

    void setNoDataRetryBtnTitle(String txt);

    void setOnNoDataRetryBtnClick(View.OnClickListener l);
}
