package com.alibaba.wireless.net.support.etag;

import com.alibaba.wireless.net.NetResult;

import java.io.Serializable;

/**
 * A cached result with the etag the server gave it and the time it was stored.
 */
public class AliEtag implements Serializable {

    /**
     * Fixed, so serialized entries stay readable as long as the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    public long createTime;
    public NetResult netResult;
    public String etag;
}
