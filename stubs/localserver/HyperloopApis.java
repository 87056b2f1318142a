/*
 * The hyperloop gateway (local server): answers the framed requests that the ACCS channel carries
 * for service "1688wireless". A frame is a 4-byte big-endian header length, the header JSON ("an"
 * the action, "rpsts" the response types the client takes, in its order, "sid", "dataId") and the
 * body JSON (the API's business parameters). The action runs the API it stands for
 * (hyperloop.json: "hyperloopActions", action -> "api/version") as the mtop gateway would, and
 * the answer is framed the same way: header {"statusCode", "respSerialType", "dataId"}, then the
 * API's answer {"api","v","ret","data"} as JSON, or as EVOPACK (a packed map whose "data" is the
 * packed answer) when the client takes that first. An unknown action, or no type the gateway
 * knows, gets its status code and no body.
 */
package localserver;

import com.alibaba.evopack.EvoPackAlgorithm;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static localserver.LocalServer.str;

final class HyperloopApis implements LocalServer.Group {

    @Override
    public void register(LocalServer s) {
        s.channel("1688wireless", frame -> answer(s, frame));
    }

    private static byte[] answer(LocalServer s, byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame);
        byte[] head = new byte[in.getInt()];
        in.get(head);
        byte[] body = new byte[in.remaining()];
        in.get(body);
        JsonObject header = JsonParser.parseString(new String(head, StandardCharsets.UTF_8)).getAsJsonObject();
        String api = str(s.store.getAsJsonObject("hyperloopActions"), str(header, "an"));
        String type = null;
        for (String offered : String.valueOf(str(header, "rpsts")).split("\\|")) {
            if (type == null && (offered.equals("EVOPACK") || offered.equals("JSON"))) {
                type = offered;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("dataId", str(header, "dataId"));
        byte[] out = new byte[0];
        if (api == null) {
            answer.addProperty("statusCode", 404);
        } else if (type == null) {
            answer.addProperty("statusCode", 415);
        } else {
            JsonObject params = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            int slash = api.lastIndexOf('/');
            JsonObject result = s.call(api.substring(0, slash), api.substring(slash + 1), str(header, "sid"),
                    params, new Headers());
            answer.addProperty("statusCode", 200);
            answer.addProperty("respSerialType", type);
            out = type.equals("JSON") ? result.toString().getBytes(StandardCharsets.UTF_8) : evopack(result);
        }
        byte[] h = answer.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + h.length + out.length).putInt(h.length).put(h).put(out).array();
    }

    private static byte[] evopack(JsonObject result) {
        try {
            EvoPackAlgorithm evo = new EvoPackAlgorithm();
            Map<String, Object> packed = new HashMap<String, Object>();
            packed.put("data", evo.writeToBytes(plain(result)).getBytes());
            return evo.writeToBytes(packed).getBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON as HashMaps, ArrayLists, strings, numbers (whole ones as Long) and booleans. */
    private static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                map.put(f.getKey(), plain(f.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(plain(x));
            }
            return list;
        }
        if (e.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            BigDecimal n = p.getAsBigDecimal();
            return n.stripTrailingZeros().scale() <= 0 ? (Object) n.longValue() : n.doubleValue();
        }
        return p.getAsString();
    }
}
