package com.alibaba.wireless.mvvm.support.model;

import com.alibaba.wireless.mvvm.support.ViewModel;

/**
 * A model's data, shown through the view model it is attached to: each setData (after
 * transferData) becomes the view model's data.
 */
public class BaseModelSupport {
    private Object data;
    private ViewModel viewModel;

    public void attach(ViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public Object getData() {
        return data;
    }

    /**
     * The transformed data is what is stored, so getData returns it, not the raw input.
     */
    public void setData(Object data) {
        this.data = transferData(data);
        // Before attach the data is only stored; attaching later does not push it to the view
        // model.
        if (viewModel != null) {
            viewModel.updateData(this.data);
        }
    }

    /** Turns loaded data into what the view model shows; as it is by default. */
    public Object transferData(Object data) {
        return data;
    }
}
