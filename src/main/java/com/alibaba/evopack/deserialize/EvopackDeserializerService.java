package com.alibaba.evopack.deserialize;

import com.alibaba.evopack.EvoPackAlgorithm;
import com.alibaba.evopack.listener.EvopackAndroidStorageListener;
import com.alibaba.evopack.type.IEvoValue;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns an EVOPACK response body into JSON. The body is itself packed (EvoBytesBufferPacker): a
 * map with "data" (the packed result, bytes), "index" (class index to class schema MD5),
 * "schema" (class schema MD5 to its JSON, for the schemas the client may not hold yet) and
 * "schemaMD5". The answer is {"result": ..., "schemaMD5": ...}, an empty object for no data.
 */
public class EvopackDeserializerService {

    private final EvoPackAlgorithm algorithm = new EvoPackAlgorithm();

    public void setEvopackStorageListener(EvopackAndroidStorageListener listener) {
        algorithm.setEvopackStorageListener(listener);
    }

    public JSONObject deserialize(byte[] body) throws IOException {
        // A null or nil envelope leaves data null and both maps empty.
        IEvoValue envelope = algorithm.readFromBytes(body);
        byte[] data = null;
        String schemaMD5 = null;
        Map<Byte, String> indexMd5Map = new HashMap<Byte, String>();
        Map<String, String> schemaMap = new HashMap<String, String>();
        if (envelope != null && !envelope.isNilValue()) {
            for (Map.Entry<IEvoValue, IEvoValue> part : envelope.asMapValue().entrySet()) {
                String name = part.getKey().asRawValue().getString();
                IEvoValue value = part.getValue();
                // A nil part is skipped, keeping the default: null data or schemaMD5, empty maps.
                if (value.isNilValue()) {
                    continue;
                }
                // Unknown part names are ignored, so a body with extra parts still reads.
                if ("data".equals(name)) {
                    data = value.asRawValue().getBytes();
                } else if ("schemaMD5".equals(name)) {
                    schemaMD5 = value.asRawValue().getString();
                } else if ("index".equals(name)) {
                    for (Map.Entry<IEvoValue, IEvoValue> entry : value.asMapValue().entrySet()) {
                        // Keys are cast to byte, so an index above 127 wraps: 200 becomes -56.
                        indexMd5Map.put((byte) entry.getKey().asIntegerValue().getInt(),
                                        entry.getValue().asRawValue().getString());
                    }
                } else if ("schema".equals(name)) {
                    for (Map.Entry<IEvoValue, IEvoValue> entry : value.asMapValue().entrySet()) {
                        schemaMap.put(entry.getKey().asRawValue().getString(), entry.getValue().asRawValue().getString());
                    }
                }
            }
        }
        // The index and schemas from this body go in with the data so its class values can be
        // matched to their schemas.
        return algorithm.readFromBytes(data, indexMd5Map, schemaMap, schemaMD5);
    }
}
