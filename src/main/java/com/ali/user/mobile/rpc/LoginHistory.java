package com.ali.user.mobile.rpc;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, and the index of the last one.
 */
public class LoginHistory {
    /**
     * Starts as an empty list; the field is public, so a caller may still replace it.
     */
    public List<HistoryAccount> accountHistory = new ArrayList<HistoryAccount>();
    public int index;
}
