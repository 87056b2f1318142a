package com.alibaba.wireless.share;

import com.alibaba.wireless.ma.request.V5RequestListener;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Listener of the share APIs: the response's data on the UI thread, null when the call failed.
 */
public abstract class ShareRequestListener<T extends IMTOPDataObject> extends V5RequestListener<T> {
}
