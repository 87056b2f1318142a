/*
 * Builds a vertical white LinearLayout of centred text rows, one per option followed by the cancel
 * row. It wraps that layout in a full-width, content-high PopupWindow, and show anchors it to the
 * bottom of parent's window. Every option row shares one listener, which tells options apart by
 * the clicked view's tag. hide dismisses the same PopupWindow, which is built once in the
 * constructor.
 */
package com.alibaba.wireless.windvane.forwing.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A sheet of options at the bottom of the screen, with a cancel row. Each option's view has its
 * label as text and as tag, for the click listener.
 */
public class PopupWindowController {
    private static final String CANCEL = "取消";
    private final View parent;
    private final PopupWindow popup;

    public PopupWindowController(Context context, View parent, String[] options, View.OnClickListener listener,
                                 View.OnClickListener cancelListener) {
        this.parent = parent;
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (String option : options) {
            sheet.addView(row(context, option, listener));
        }
        // Without a cancel listener the cancel row just hides the sheet. A supplied cancelListener
        // replaces that behaviour, so the sheet stays open unless that listener calls hide.
        sheet.addView(row(context, CANCEL, cancelListener != null ? cancelListener : v -> hide()));
        // The final true makes the popup focusable, so it takes key events such as back.
        popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with setOutsideTouchable, a touch outside the sheet dismisses it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    private static TextView row(Context context, String label, View.OnClickListener listener) {
        TextView row = new TextView(context);
        // 14dp of padding on every side, e.g. 28px at density 2.0.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setText(label);
        // The tag carries the label so the shared option listener can read which row was clicked.
        row.setTag(label);
        row.setOnClickListener(listener);
        return row;
    }

    public void show() {
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        popup.dismiss();
    }
}
