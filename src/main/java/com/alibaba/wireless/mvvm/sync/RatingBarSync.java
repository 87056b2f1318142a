/*
 * Syncs a RatingBar's "rating" both ways: model to view parses the attribute value as a float and
 * sets it, and view to model installs a change listener that writes user changes into the xpath's
 * observable field.
 */
package com.alibaba.wireless.mvvm.sync;

import android.view.View;
import android.widget.RatingBar;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;

/**
 * "rating" both ways.
 */
public class RatingBarSync extends ViewSync {

    @Override
    public void buildSyncs() {
        super.buildSyncs();
        bind("rating", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object data) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                // A null value leaves the bar as it is; otherwise the value's text is parsed, e.g.
                // "4.5" sets 4.5 stars, and text that is not a number makes parseFloat throw.
                if (value != null) {
                    ((RatingBar) view).setRating(Float.parseFloat(value.toString()));
                }
            }
        }).bind("rating", new ISyncToModel() {
            @Override
            public void bind(View view, final String xpath, final IViewModel iViewModel) {
                ((RatingBar) view).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                        IObserableField field = iViewModel.getValue(xpath);
                        // Only user changes are written. setRating from the model side also fires
                        // this listener, with fromUser false, and skipping that call keeps a model
                        // update from being written back.
                        if (field != null && fromUser) {
                            // The field receives a boxed Float.
                            field.set(rating);
                        }
                    }
                });
            }
        });
    }
}
