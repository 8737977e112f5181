/*
 * Checks ProtocolEncoder and ProtocolDecoder against the frame layout. encode() leaves the buffer
 * positioned at the frame's first byte with its limit at the frame's end, and every test reads the
 * header fields at those fixed offsets. The tests cover each value tag, map entries holding null,
 * the 16-bit length form, LZMA bodies, and how the decoder treats a partial, cut or corrupt frame
 * in its input buffer.
 */
package com.brarotra.rtclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

// Realtime frames: 8-byte header (0xDD, little-endian body length, type, compressed flag, XOR of
// bytes 0-6), then one tagged value, LZMA-compressed when the body is over 1024 bytes.
public class ProtocolCodecTest {
    private static ByteBuffer encode(Message message) {
        // Same size as the client's own write buffer, so a frame that fits here also fits there.
        ByteBuffer buffer = ByteBuffer.allocate(Constants.write_buffer_size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ProtocolEncoder.encode(message, buffer);
        return buffer;
    }

    private static int bodyLength(ByteBuffer frame) {
        // The four bytes after the 0xDD flag, read little-endian because the buffer was set to
        // that byte order.
        return frame.getInt(frame.position() + 1);
    }

    @Test
    public void everyValueTagRoundTrips() {
        Map<Object, Object> inner = new HashMap<Object, Object>();
        inner.put("n", 7);
        Map<Object, Object> data = new HashMap<Object, Object>();
        data.put("byte", (byte) -3);
        data.put("bool", true);
        data.put("short", (short) -300);
        data.put("int", 123456789);
        data.put("long", 1L << 40);
        data.put("float", 1.5f);
        data.put("double", -2.25);
        data.put("string", "héllo");
        data.put("list", Arrays.asList(1, "two"));
        data.put("array", new int[] { 4, 5 });
        data.put("map", inner);

        ByteBuffer frame = encode(new Message(Constants.message_rpc, data));

        assertEquals(Constants.message_flag, frame.get(0));
        assertEquals(frame.limit() - 8, bodyLength(frame));
        assertEquals(Constants.message_rpc, frame.get(5));
        // A compressed flag of 0, since this body stays under 1024 bytes.
        assertEquals(0, frame.get(6));
        byte check = 0;
        for (int i = 0; i < 7; i++)
            check ^= frame.get(i);
        // The check byte is the XOR of the seven header bytes before it.
        assertEquals(check, frame.get(7));
        assertEquals(Constants.MAP, frame.get(8));

        Message decoded = ProtocolDecoder.decode(frame);
        assertEquals(Constants.message_rpc, decoded.getType());
        Map<?, ?> out = (Map<?, ?>) decoded.getData();
        assertEquals((byte) -3, out.get("byte"));
        assertEquals(true, out.get("bool"));
        assertEquals((short) -300, out.get("short"));
        assertEquals(123456789, out.get("int"));
        assertEquals(1L << 40, out.get("long"));
        assertEquals(1.5f, out.get("float"));
        assertEquals(-2.25, out.get("double"));
        assertEquals("héllo", out.get("string"));
        assertEquals(Arrays.asList(1, "two"), out.get("list"));
        // Arrays go out as lists.
        assertEquals(Arrays.asList(4, 5), out.get("array"));
        assertEquals(inner, out.get("map"));
        // All 11 entries come back, none lost or merged.
        assertEquals(11, out.size());
    }

    @Test
    public void aMapValueOfNullReadsBackAsAbsent() {
        // A gamble fight with an empty layout puts null under "opedata".
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("opedata", null);
        data.put("ope", 4);
        data.put("key", "u1");

        Map<?, ?> out = (Map<?, ?>) ProtocolDecoder.decode(encode(new Message(Constants.message_rpc, data))).getData();

        // The null entry is dropped, so only the two other keys remain.
        assertEquals(2, out.size());
        assertEquals(4, out.get("ope"));
        assertEquals("u1", out.get("key"));
        assertNull(out.get("opedata"));
    }

    @Test
    public void lengthsOver255UseTheSixteenBitForm() {
        char[] chars = new char[300];
        Arrays.fill(chars, 'x');
        String text = new String(chars);

        ByteBuffer frame = encode(new Notification(text));

        // 300 is over 255, so 0x40 is set on the string tag and the length takes two bytes, 9 and
        // 10.
        assertEquals(Constants.STRING | 0x40, frame.get(8));
        assertEquals(300, frame.getShort(9));
        assertEquals(text, ProtocolDecoder.decode(frame).getData());
    }

    @Test
    public void bodiesOver1024BytesAreCompressed() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++)
            text.append("abc").append(i % 10);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("jo", text.toString());

        ByteBuffer frame = encode(new Notification(data));

        // 400 pieces of four characters make a 1600-character string, so the body runs to 1609
        // bytes, over 1024, and the compressed flag is 1.
        assertEquals(1, frame.get(6));
        // A compressed body starts with the length it had before compression.
        int rawLength = frame.getInt(8);
        // Map tag and count, the key "jo", then the string with a 16-bit length.
        assertEquals(2 + 4 + 3 + 1600, rawLength);
        assertEquals(frame.limit() - 8, bodyLength(frame));
        Message decoded = ProtocolDecoder.decode(frame);
        assertEquals(Constants.message_notification, decoded.getType());
        assertEquals(data, decoded.getData());
    }

    @Test
    public void anIncompressibleBodyOver1024BytesFitsTheFrame() {
        byte[] bytes = new byte[2000];
        // A fixed seed gives the same bytes on every run; random data does not shrink under LZMA,
        // yet the frame must still hold it and decode.
        new Random(1).nextBytes(bytes);

        ByteBuffer frame = encode(new Notification(bytes));

        assertEquals(1, frame.get(6));
        assertArrayEquals(bytes, (byte[]) ProtocolDecoder.decode(frame).getData());
    }

    @Test
    public void aReadEndingOnTheStartFlagKeepsIt() {
        ByteBuffer frame = encode(new Notification("whole"));
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        ByteBuffer received = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        received.put(bytes, 0, 1).flip();

        // With only the flag byte present the decoder returns null and leaves that byte unread.
        assertNull(ProtocolDecoder.decode(received));
        // compact() moves the kept flag byte to the front, and the rest of the frame is appended
        // after it.
        received.compact().put(bytes, 1, bytes.length - 1).flip();
        assertEquals("whole", ProtocolDecoder.decode(received).getData());
    }

    @Test
    public void byteArrayTagFromTheServerDecodes() {
        // {type: 3, data: byte[]{1, 2, 3}} as an alliance push carries it, with tag 10 for the bytes.
        byte[] body = { Constants.MAP, 2,
                Constants.STRING, 4, 't', 'y', 'p', 'e', Constants.BYTE, 3,
                Constants.STRING, 4, 'd', 'a', 't', 'a', Constants.BYTEARRAY, 3, 1, 2, 3 };
        ByteBuffer frame = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // The header is built by hand: flag, body length, notification type and a compressed flag
        // of 0, with the check byte added after the XOR below.
        frame.put(Constants.message_flag).putInt(body.length).put(Constants.message_notification).put((byte) 0);
        byte check = 0;
        for (int i = 0; i < 7; i++)
            check ^= frame.get(i);
        frame.put(check).put(body).flip();

        Map<?, ?> data = (Map<?, ?>) ProtocolDecoder.decode(frame).getData();

        assertEquals((byte) 3, data.get("type"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) data.get("data"));
    }

    @Test
    public void aFrameWithABadCheckByteIsSkipped() {
        ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        ProtocolEncoder.encode(new Notification("lost"), buffer);
        // Flipping one bit of the check byte makes the first frame fail its check.
        buffer.put(7, (byte) (buffer.get(7) ^ 1));
        // Moves the write point to the end of the first frame so that the second frame is encoded
        // directly after it.
        buffer.position(buffer.limit()).limit(buffer.capacity());
        ProtocolEncoder.encode(new Notification("kept"), buffer);
        int end = buffer.limit();
        // Covers both frames, so the decoder meets the corrupt one first and has to skip past it
        // to return "kept".
        buffer.position(0).limit(end);

        assertEquals("kept", ProtocolDecoder.decode(buffer).getData());
    }

    @Test
    public void anIncompleteFrameWaitsForTheRest() {
        ByteBuffer frame = encode(new Notification(Arrays.asList("a", "b", "c")));
        int end = frame.limit();
        // Holding back the last two bytes leaves the frame incomplete.
        frame.limit(end - 2);

        assertNull(ProtocolDecoder.decode(frame));
        // The decoder consumes nothing and waits, so the same frame decodes once the limit is
        // restored.
        assertEquals(0, frame.position());

        frame.limit(end);
        assertEquals(Arrays.asList("a", "b", "c"), (List<?>) ProtocolDecoder.decode(frame).getData());
    }
}
