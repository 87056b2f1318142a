/*
 * Shows and hides a loading indicator; implementers own the indicator view.
 */
package com.alibaba.wireless.widget.layout;

public interface LoadDataView {
    void showLoadingView();

    void hideLoadingView();
}
