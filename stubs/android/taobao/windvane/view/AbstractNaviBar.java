/*
 * Stand-in for WindVane's AbstractNaviBar (outside code, not served): the base of a web view's
 * navigation bar.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AbstractNaviBar extends LinearLayout {

    public AbstractNaviBar(Context context) {
        super(context);
    }
}
