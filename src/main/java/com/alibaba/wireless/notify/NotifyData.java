package com.alibaba.wireless.notify;

import java.io.Serializable;

/**
 * Base of the data a notification carries to the views that show it.
 */
public class NotifyData implements Serializable {
    /**
     * Subclasses add the fields; this keeps the base class's serial form fixed.
     */
    private static final long serialVersionUID = 1L;
}
