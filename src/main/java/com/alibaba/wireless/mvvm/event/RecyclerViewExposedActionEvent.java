package com.alibaba.wireless.mvvm.event;

/**
 * A row of a bound RecyclerView was bound (shown) at this position.
 */
public class RecyclerViewExposedActionEvent {
    private final int position;

    /**
     * The adapter position, counted from 0 within the bound list.
     */
    public RecyclerViewExposedActionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
