/*
 * An org.json object that turns every value it stores into this package's JSON types and raises
 * the unchecked JSONException in place of org.json's checked one. Parsing a string and every put
 * go through adopt, which rebuilds nested org.json objects and arrays as JSONObject and JSONArray.
 * That lets optJSONObject, optJSONArray and getJSONArray test for the package types alone.
 */
package com.alipay.android.app.json;

import java.util.Iterator;

/**
 * org.json's object without checked exceptions. Nested objects and arrays are held as this
 * package's types, so optJSONObject and getJSONArray hand them back as such.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
    }

    public JSONObject(String json) {
        try {
            // Parsed by org.json first, then copied key by key through put, so nested values are
            // converted at every depth; malformed text surfaces as JSONException.
            copy(new org.json.JSONObject(json), this);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    private static void copy(org.json.JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Calls put, not super.put, so each copied value is adopted.
            to.put(key, from.opt(key));
        }
    }

    static Object adopt(Object value) {
        // A nested org.json object is copied into a new JSONObject, whose puts adopt its own
        // children in turn. Values already of the package types, and all other values, pass
        // through unchanged.
        if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
            JSONObject o = new JSONObject();
            copy((org.json.JSONObject) value, o);
            return o;
        }
        if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    @Override
    public JSONObject put(String name, Object value) {
        try {
            super.put(name, adopt(value));
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public JSONObject put(String name, boolean value) {
        // The primitive overloads box the value and reuse put(String, Object), so all puts share
        // one conversion and one error path.
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public Object get(String name) {
        try {
            return super.get(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String getString(String name) {
        try {
            return super.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public int getInt(String name) {
        try {
            return super.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public boolean getBoolean(String name) {
        try {
            return super.getBoolean(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public JSONArray getJSONArray(String name) {
        Object value = get(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        // A value of another type fails like a missing key does, with the unchecked exception; for
        // example, asking {"a": 1} for "a" throws.
        throw new JSONException(new org.json.JSONException(name + " is not an array"));
    }

    @Override
    public JSONObject optJSONObject(String name) {
        // Returns null for a missing key or for a value that is not an object.
        Object value = opt(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public JSONArray optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * Slashes are written plain ("/forward/setting"), as callers search the text for paths.
     */
    @Override
    public String toString() {
        return super.toString().replace("\\/", "/");
    }

    public String toJSONString() {
        return toString();
    }
}
