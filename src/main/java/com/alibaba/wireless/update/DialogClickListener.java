package com.alibaba.wireless.update;

import com.alibaba.wireless.update.view.V6DownloadDialog;

/**
 * Click on a V6DownloadDialog button; which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public interface DialogClickListener {
    /**
     * Compare which with the constants: BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2. They are
     * not indexes.
     */
    void onClick(V6DownloadDialog dialog, int which);
}
