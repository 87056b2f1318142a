/*
 * A dialog button's label and the action its press sends.
 */
package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;

public class FlybirdDialogButton {
    public String text;
    public FlybirdActionType action;
}
