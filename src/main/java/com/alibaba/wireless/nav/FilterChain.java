package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters in the order added; each doFilter passes the intent to the next filter, and an
 * intent that no filter takes ends the chain. init starts a new pass from the first filter.
 */
public class FilterChain {

    private static FilterChain instance;

    private final List<Filter> filters = new ArrayList<Filter>();

    /**
     * Shared by every pass; init resets it. Two passes at once would advance the same position.
     */
    private int position;

    public static synchronized FilterChain getInstance() {
        if (instance == null) {
            instance = new FilterChain();
        }
        return instance;
    }

    public synchronized void addFilter(Filter filter) {
        filters.add(filter);
    }

    public synchronized void init() {
        position = 0;
    }

    public synchronized int getFilterChainSize() {
        return filters.size();
    }

    /**
     * The next filter is picked under the lock but runs outside it, so a long-running filter does
     * not block addFilter or init. Past the last filter this does nothing.
     */
    public void doFilter(Context context, Intent intent, FilterChain filterChain) {
        Filter next;
        synchronized (this) {
            if (position >= filters.size()) {
                return;
            }
            next = filters.get(position++);
        }
        next.doFilter(context, intent, filterChain);
    }
}
