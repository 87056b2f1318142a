/*
 * Holds the reply to the timestamp request; the server clock value sits in a nested Data object,
 * read as getData().getT().
 */
package com.alibaba.wireless.util.timestamp;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTimestampResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The server time in ms.
     */
    public static class Data implements IMTOPDataObject {
        private long t;

        public long getT() {
            return t;
        }

        public void setT(long t) {
            this.t = t;
        }
    }
}
