package com.alibaba.evopack.schema;

/**
 * A schema built at run time, which can tell whether it is usable.
 */
public interface IEvoDynamicSchema {

    boolean validateSchema();
}
