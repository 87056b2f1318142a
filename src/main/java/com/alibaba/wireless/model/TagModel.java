package com.alibaba.wireless.model;

/**
 * A tag a video of an activity can carry.
 */
public class TagModel {
    /**
     * Boxed, so it may be null.
     */
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
