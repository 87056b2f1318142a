package com.alibaba.wireless.net.support.etag;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Base of request DOs whose answers are etag-cached; the stored etag is sent as a request
 * parameter. Being in the base class it stays out of NetRequest's cache key.
 */
public abstract class AliEtagRequest implements IMTOPDataObject {

    /**
     * Null until set. Every subclass inherits it, so each etag-cached request sends it under this
     * one name.
     */
    private String aliETag;

    public String getAliETag() {
        return aliETag;
    }

    public void setAliETag(String aliETag) {
        this.aliETag = aliETag;
    }
}
