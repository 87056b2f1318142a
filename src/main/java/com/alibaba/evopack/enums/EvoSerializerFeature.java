package com.alibaba.evopack.enums;

/**
 * Switches of the packers, kept as one bit each in an int mask.
 */
public enum EvoSerializerFeature {
    SortField,
    NeedClassSchema,
    WriteNullStringAsEmpty,
    WriteNullIntegerAsZero,
    WriteNullLongAsZero,
    WriteNullShortAsZero,
    WriteNullBooleanAsFalse,
    WriteNullBigDecimalAsZero,
    WriteNullBigIntegerAsZero;

    /**
     * One bit per ordinal: SortField is 1, NeedClassSchema 2; adding or reordering constants
     * changes what stored masks mean.
     */
    private final int mask = 1 << ordinal();

    public int getMask() {
        return mask;
    }

    public static boolean isEnabled(int features, EvoSerializerFeature feature) {
        return (features & feature.mask) != 0;
    }
}
