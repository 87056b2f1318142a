package com.alibaba.wireless.update.view;

import java.io.File;

/**
 * The screens of the update check that UpdatePresenter drives.
 */
public interface IUpdateView {
    /**
     * The download's progress, given as the size done so far and the whole size.
     */
    void showDownPersentDialog(long currSize, long totalSize);

    void showNoUpdateDialog();

    void showInstallDialog(String updateType, File file);

    void showDownFinishDialog(String updateType, File apkFile);

    void showCheckUpdateDialog();

    void dismissCheckUpdateDialog();

    void showHasUpdateDialog();
}
