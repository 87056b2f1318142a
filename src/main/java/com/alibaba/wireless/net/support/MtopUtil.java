/*
 * Converts a request DO into an MtopRequest in three steps. It gathers name/value pairs from the
 * declared instance fields, subclass first and up to the first java.* class, and from the entries
 * when the DO is a Map. It moves the four control keys into the request's settings. It then writes
 * what remains into the request data as a JSON object of strings.
 */
package com.alibaba.wireless.net.support;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * Builds the MtopRequest for a request DO: API_NAME, VERSION, NEED_ECODE and NEED_SESSION (fields,
 * or keys of a Map DO) name the call, every other non-null field or key (but a Class, such as a response type) becomes a business
 * parameter, non-text values as JSON.
 */
public class MtopUtil {

    public static MtopRequest convertToMtopRequest(Object requestDO) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        // Stopping at java.* classes means a Map DO gives its entries and not the map's inner
        // fields; a subclass field hides a superclass one of the same name.
        for (Class<?> c = requestDO.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || values.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    values.put(field.getName(), field.get(requestDO));
                } catch (IllegalAccessException e) {
                    // an unreadable field is left out
                }
            }
        }
        // Map entries come after the fields and overwrite a field of the same name.
        if (requestDO instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) requestDO).entrySet()) {
                values.put(String.valueOf(e.getKey()), e.getValue());
            }
        }

        MtopRequest request = new MtopRequest();
        request.setApiName(text(values.remove("API_NAME")));
        request.setVersion(text(values.remove("VERSION")));
        // Anything but "true" in any case gives false, and so does a missing key, since text(null)
        // is null.
        request.setNeedEcode(Boolean.parseBoolean(text(values.remove("NEED_ECODE"))));
        request.setNeedSession(Boolean.parseBoolean(text(values.remove("NEED_SESSION"))));
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String name = e.getKey();
            // Left out: null values, Class values, names containing "$", and serialVersionUID and
            // ORIGINALJSON in any case.
            if (e.getValue() == null || e.getValue() instanceof Class || name.contains("$") || "serialVersionUID".equalsIgnoreCase(name)
                    || "ORIGINALJSON".equalsIgnoreCase(name)) {
                continue;
            }
            params.put(name, text(e.getValue()));
        }
        // The LinkedHashMap keeps the parameters in the order they were gathered.
        request.setData(JSON.toJSONString(params));
        return request;
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        // Plain values keep their toString form, e.g. 12 becomes "12"; lists, maps and other
        // objects become JSON text, so a list [1,2] is sent as the string "[1,2]".
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value.toString();
        }
        return JSON.toJSONString(value);
    }
}
