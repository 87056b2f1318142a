package com.alibaba.android.update;

/**
 * The intent actions of UpdateService; toString() is the action.
 */
public enum UpdateActionType {
    /**
     * The constant names are the action strings, so renaming one changes which intents
     * UpdateService accepts.
     */
    ACTION_DOWNLOAD_INSTALL,
    ACTION_DOWNLOAD_SILENT,
    ACTION_DOWNLOAD_COMLETE
}
