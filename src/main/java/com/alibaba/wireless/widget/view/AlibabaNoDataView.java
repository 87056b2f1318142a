/*
 * Empty-data state view that inflates the no-data layout and wires its two retry views to the
 * retry callback held by the base class.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.divine_common_ui.R;

public class AlibabaNoDataView extends AlibabaNoView {

    public AlibabaNoDataView(Context context) {
        this(context, null);
    }

    public AlibabaNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.divine_common_no_data_layout, R.id.v5_try_btn_nodata, R.id.v5_no_data_try_all);
    }
}
