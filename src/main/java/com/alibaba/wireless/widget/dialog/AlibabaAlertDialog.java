/*
 * Wraps an AlibabaCommonBaseDialog in a chainable builder. Each setter passes its value on to the
 * inner dialog and returns this, and the int overloads first turn a resource id into text through
 * the activity. Both cancel and dismiss close the inner dialog, so a caller can configure, show
 * and later close it all through this one object.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert dialog, built call by call (title, message, buttons) and shown over the
 * activity by an AlibabaCommonBaseDialog.
 */
public class AlibabaAlertDialog implements DialogInterface {
    private final Activity activity;
    private final AlibabaCommonBaseDialog dialog;

    public AlibabaAlertDialog(Activity activity) {
        // Passes -1 as windowAnimations on to the inner dialog.
        this(activity, -1);
    }

    public AlibabaAlertDialog(Activity activity, int windowAnimations) {
        this.activity = activity;
        // The inner dialog receives this wrapper as well as the activity.
        dialog = new AlibabaCommonBaseDialog(activity, this, windowAnimations);
    }

    public AlibabaAlertDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public AlibabaAlertDialog setTitle(int titleId) {
        // getText returns a CharSequence, so any styling in the string resource is kept.
        return setTitle(activity.getText(titleId));
    }

    public AlibabaAlertDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public AlibabaAlertDialog setMessage(int messageId) {
        return setMessage(activity.getText(messageId));
    }

    public AlibabaAlertDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        dialog.setPositiveButton(text, listener);
        return this;
    }

    public AlibabaAlertDialog setPositiveButton(int textId, OnClickListener listener) {
        return setPositiveButton(activity.getText(textId), listener);
    }

    public AlibabaAlertDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        dialog.setNegativeButton(text, listener);
        return this;
    }

    public AlibabaAlertDialog setNegativeButton(int textId, OnClickListener listener) {
        return setNegativeButton(activity.getText(textId), listener);
    }

    /**
     * Passed straight on to the inner dialog; this class adds no cancel handling of its own.
     */
    public AlibabaAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlibabaAlertDialog setOutsideTouchable(boolean touchable) {
        dialog.setOutsideTouchable(touchable);
        return this;
    }

    public AlibabaAlertDialog setOnDismissListener(OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public AlibabaAlertDialog setOnKeyListener(OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    public AlibabaAlertDialog setView(View view) {
        dialog.setView(view);
        return this;
    }

    /**
     * Delegates to the inner dialog, which decides how its buttons are hidden.
     */
    public AlibabaAlertDialog hiddenButtons() {
        dialog.hiddenButtons();
        return this;
    }

    /**
     * Returns this so a caller can show the dialog and keep the reference in one statement.
     */
    public AlibabaAlertDialog show() {
        dialog.show();
        return this;
    }

    @Override
    public void cancel() {
        // Cancelling takes the same path as dismissing and closes the inner dialog.
        dismiss();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}
