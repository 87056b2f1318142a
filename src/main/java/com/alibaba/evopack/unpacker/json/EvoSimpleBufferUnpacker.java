/*
 * Parses a UTF-8 JSON document with fastjson and converts the parsed objects into a value tree for
 * the base class to read. JSON objects become maps, arrays become array values, and numbers are
 * split into doubles and whole numbers by the Java type the parser returns.
 */
package com.alibaba.evopack.unpacker.json;

import com.alibaba.evopack.type.EvoArrayValue;
import com.alibaba.evopack.type.EvoMapValue;
import com.alibaba.evopack.type.EvoScalarValue;
import com.alibaba.evopack.type.EvoScalarValue.Kind;
import com.alibaba.evopack.type.IEvoValue;
import com.alibaba.evopack.unpacker.AbstractEvoBufferUnpacker;
import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text (UTF-8), as EvoJSONBufferPacker writes it: a class is an array of its field
 * values and bytes are a Base64 string.
 */
public class EvoSimpleBufferUnpacker extends AbstractEvoBufferUnpacker {

    @Override
    public EvoSimpleBufferUnpacker wrap(byte[] data) {
        setRoot(toValue(JSON.parse(new String(data, StandardCharsets.UTF_8))));
        return this;
    }

    @Override
    public byte[] readByteArray() {
        // JSON has no byte strings, so the value is read as a string and Base64-decoded; input
        // that is not valid Base64 throws IllegalArgumentException.
        return Base64.getDecoder().decode(readString());
    }

    private static IEvoValue toValue(Object json) {
        if (json == null) {
            return EvoScalarValue.NIL;
        }
        if (json instanceof Map) {
            EvoMapValue map = new EvoMapValue();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) json).entrySet()) {
                // Each key is wrapped as RAW, so getNumber can later parse a numeric key such as
                // "42".
                map.put(new EvoScalarValue(Kind.RAW, entry.getKey()), toValue(entry.getValue()));
            }
            return map;
        }
        if (json instanceof List) {
            List<?> list = (List<?>) json;
            IEvoValue[] elements = new IEvoValue[list.size()];
            for (int i = 0; i < elements.length; i++) {
                elements[i] = toValue(list.get(i));
            }
            return new EvoArrayValue(elements);
        }
        if (json instanceof Boolean) {
            return new EvoScalarValue(Kind.BOOLEAN, json);
        }
        // A BigDecimal becomes DOUBLE, losing any digits beyond double precision.
        if (json instanceof BigDecimal) {
            return new EvoScalarValue(Kind.DOUBLE, ((BigDecimal) json).doubleValue());
        }
        if (json instanceof Number) {
            // Any other number goes through its text to BigInteger and shrinks to the smallest
            // whole kind, so 5000000000 becomes LONG.
            return EvoScalarValue.ofWholeNumber(new BigInteger(json.toString()));
        }
        return new EvoScalarValue(Kind.RAW, json.toString());
    }
}
