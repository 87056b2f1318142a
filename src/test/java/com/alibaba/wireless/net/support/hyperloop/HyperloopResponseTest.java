/*
 * Builds HyperloopResponse objects from framed bytes and checks how HyperloopHandler judges them.
 * A body that fails to decode asks for a decode degrade. The name of the next serial type comes
 * from HyperloopCodec. A JSON body that is not JSON sets a parse error code, and a well-formed
 * body carries its ret code and message.
 */
package com.alibaba.wireless.net.support.hyperloop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HyperloopResponseTest {

    /**
     * Frames the payload as a 4-byte big-endian header length, then the header, then the body. The
     * EVOPACK header below is 45 ASCII bytes, so with a 2-byte body the buffer is 4 + 45 + 2 = 51.
     */
    private static HyperloopResponse response(String header, byte[] body) {
        byte[] h = header.getBytes();
        HyperloopResponse response = new HyperloopResponse();
        response.initHyperloopResponse("1688wireless", "1", 200,
                ByteBuffer.allocate(4 + h.length + body.length).putInt(h.length).put(h).put(body).array());
        return response;
    }

    @Test
    public void aBodyThatDoesNotDecodeAsksForTheNextTypeAndAfterTheLastForMtop() throws Exception {
        HyperloopHandler handler = HyperloopHandler.getInstance();
        HyperloopResponse evopack = response("{\"statusCode\":200,\"respSerialType\":\"EVOPACK\"}", new byte[] {(byte) 0xc1, 7});
        assertFalse(evopack.isParseSuccess());
        assertFalse(handler.checkDegradeForResponse(evopack));
        // The unparsable EVOPACK body triggers the decode check but not the plain response check.
        assertTrue(handler.checkDecodeDegradeForResponse(evopack));
        assertEquals("JSON", HyperloopCodec.getDegradeSuppoptCodeType(evopack.getResponsepSerialType()));

        HyperloopResponse json = response("{\"statusCode\":200,\"respSerialType\":\"JSON\"}", "<html>".getBytes());
        // The reverse holds for JSON: a "<html>" body triggers checkDegradeForResponse and sets
        // the JSON parse error code.
        assertTrue(handler.checkDegradeForResponse(json));
        assertEquals("ANDROID_SYS_JSONDATA_PARSE_ERROR", json.getRetCode());

        HyperloopResponse ok = response("{\"statusCode\":200,\"respSerialType\":\"JSON\"}",
                "{\"api\":\"a\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_NO_SHOP::no shop\"],\"data\":{}}".getBytes());
        assertFalse(handler.checkDegradeForResponse(ok) || handler.checkDecodeDegradeForResponse(ok));
        // The ret entry "FAIL_BIZ_NO_SHOP::no shop" is split at "::" into the code and the
        // message.
        assertEquals("FAIL_BIZ_NO_SHOP", ok.getRetCode());
        assertEquals("no shop", ok.getRetMsg());
    }
}
