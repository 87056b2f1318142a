package com.alibaba.android.update4mtl;

/**
 * How a release is offered; getValue() is the "pri" of the update check's answer.
 */
public enum UpdatePriority {
    FORCE_TYPE("1"),
    PRI_NORMAL_TYPE("2"),
    NOT_DISTURB_A_TYPE("3"),
    NOT_DISTURB_B_TYPE("4"),
    SILENT_TYPE("5"),
    SILENT_A_TYPE("6"),
    SILENT_B_TYPE("7"),
    FORCE_WHEN_WIFI_TYPE("8");

    /**
     * The values are strings: compare "pri" with getValue(), not the ordinal, which is one less.
     */
    private final String value;

    UpdatePriority(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
