/*
 * Builds a little-endian body by hand and checks that JSONObjectDecoder turns it into a JSONObject
 * with coded and string keys, a byte-sized int and an int array. A second case checks that a type
 * byte the decoder does not know makes it throw.
 */
package com.brarotra.fantasyland.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;
import org.junit.Test;

// A "bin/brarotra" body: typed values, little-endian, keys as Dictionary codes or strings.
public class BinaryBodyTest {
    @Test
    public void decodesAnObjectWithCodedKeysAndTypedArrays() throws Exception {
        // 64 bytes is enough room. The body uses 27 of them: 2 for the header, 3+2 for success,
        // 3+2 for error, 5 for the string key and 10 for the int array.
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 9).put((byte) 3);                                     // object, 3 entries
        b.put((byte) 11).putShort(Dictionary.getCode("success"));         // coded key
        b.put((byte) 1).put((byte) 1);                                     // true
        b.put((byte) 11).putShort(Dictionary.getCode("error"));
        b.put((byte) (3 | 0x40)).put((byte) -7);                          // int written as a byte
        b.put((byte) 7).put((byte) 3).put("lst".getBytes("utf8"));         // string key
        b.put((byte) 15).put((byte) 2).putInt(70000).putInt(-1);           // int[2]

        // Copies exactly the bytes written (position 27), so the decoder sees no trailing zeros
        // from the 64-byte buffer.
        byte[] body = new byte[b.position()];
        b.flip();
        b.get(body);
        JSONObject jo = (JSONObject) new JSONObjectDecoder().decode(body);

        assertTrue(jo.getBoolean("success"));
        assertEquals(-7, jo.getInt("error"));
        assertEquals(70000, jo.getJSONArray("lst").getInt(0));
        assertEquals(-1, jo.getJSONArray("lst").getInt(1));
    }

    /**
     * A body made of the single byte 0x3f has no type the decoder accepts, so decode must throw
     * DecoderException.
     */
    @Test(expected = DecoderException.class)
    public void rejectsAnUnknownType() {
        new JSONObjectDecoder().decode(new byte[] { 0x3f });
    }
}
