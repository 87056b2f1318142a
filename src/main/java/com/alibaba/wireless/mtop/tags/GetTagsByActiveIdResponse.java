/*
 * Parsed mtop answer whose data is the GetTagsByActiveIdResult, the list of an activity's tags.
 */
package com.alibaba.wireless.mtop.tags;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTagsByActiveIdResponse extends BaseOutDo {
    private GetTagsByActiveIdResult data;

    @Override
    public GetTagsByActiveIdResult getData() {
        return data;
    }

    public void setData(GetTagsByActiveIdResult data) {
        this.data = data;
    }
}
