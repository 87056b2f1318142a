/*
 * An org.json array whose nested values are held as this package's types and whose errors are
 * unchecked.
 */
package com.alipay.android.app.json;

/**
 * org.json's array without checked exceptions; its objects are this package's JSONObject.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
    }

    /**
     * Each element passes through adopt, so nested org.json objects and arrays become this
     * package's types.
     */
    JSONArray(org.json.JSONArray from) {
        for (int i = 0; i < from.length(); i++) {
            put(JSONObject.adopt(from.opt(i)));
        }
    }

    @Override
    public Object get(int index) {
        try {
            return super.get(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public String toString() {
        // For example, the element "a/b" is written as "a/b", not as the escaped "a\/b".
        return super.toString().replace("\\/", "/");
    }
}
