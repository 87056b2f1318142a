package com.alibaba.evopack.schema.ext;

import com.alibaba.evopack.util.EvoFieldInfo;

/**
 * One field of a class schema. Its JSON form (key, and prefix, suffix and default where set) is
 * what class schemas are exchanged and hashed by; the field itself stays out of it.
 */
public class EvoFieldSchema {

    /**
     * Only the EvoFieldInfo constructor sets this, so a schema made through the no-argument
     * constructor has a null field.
     */
    private transient EvoFieldInfo field;

    private String key;

    /** Text stripped before a string is written and put back when it is read as JSON. */
    private String prefix;

    private String suffix;

    /** JSON of the value that is written as the default marker only. */
    private String defaultValue;

    /**
     * Leaves every member null, including key.
     */
    public EvoFieldSchema() {
    }

    public EvoFieldSchema(EvoFieldInfo field) {
        this.field = field;
        // The key starts as the field's name, and setKey may change it. A null field throws
        // NullPointerException here.
        this.key = field.getName();
    }

    public EvoFieldInfo getField() {
        return field;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
