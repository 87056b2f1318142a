/*
 * Wraps the tag list of an activity; result stays null until setResult runs, so callers should
 * check for null before iterating.
 */
package com.alibaba.wireless.mtop.tags;

import com.alibaba.wireless.model.TagModel;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The tags of an activity.
 */
public class GetTagsByActiveIdResult implements IMTOPDataObject {
    private List<TagModel> result;

    public List<TagModel> getResult() {
        return result;
    }

    public void setResult(List<TagModel> result) {
        this.result = result;
    }
}
