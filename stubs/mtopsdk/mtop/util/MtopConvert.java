/*
 * Stand-in for the mtop client SDK's MtopConvert (outside code, not served): a request data object
 * to an MtopRequest (API_NAME, VERSION, NEED_ECODE, NEED_SESSION name the call; every other
 * non-null field is a business parameter, non-text values as JSON), and an answer's JSON envelope
 * to the output class.
 */
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {

    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !values.containsKey(f.getName())) {
                    try {
                        f.setAccessible(true);
                        values.put(f.getName(), f.get(inputDo));
                    } catch (IllegalAccessException e) {
                        // left out
                    }
                }
            }
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(String.valueOf(values.remove("API_NAME")));
        request.setVersion(String.valueOf(values.remove("VERSION")));
        request.setNeedEcode(Boolean.TRUE.equals(values.remove("NEED_ECODE")));
        request.setNeedSession(Boolean.TRUE.equals(values.remove("NEED_SESSION")));
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v != null && !e.getKey().contains("$")) {
                params.put(e.getKey(), v instanceof CharSequence || v instanceof Number || v instanceof Boolean
                        ? v.toString() : JSON.toJSONString(v));
            }
        }
        request.setData(JSON.toJSONString(params));
        return request;
    }

    /** Null when the answer has no body or the body does not read as the class. */
    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || response.getBytedata() == null) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outClass);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
