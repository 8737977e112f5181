/*
 * A base class for one decode pass over a byte array. decode(byte[]) wraps the bytes in a
 * little-endian buffer and calls the subclass's decode(), which reads a lead byte and dispatches
 * to the typed readers here. Those readers pull from the shared buf in order, and decodeMap calls
 * decode() back for each key and value, so nesting is plain recursion. One instance holds one
 * buffer, so calls on the same instance must not overlap.
 */
package com.brarotra.fantasyland.server;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the typed binary format of "bin/brarotra" bodies. Like the frames that rtclient's
 * ProtocolDecoder reads (same type codes 0-9, same length widths), it is little-endian with a lead
 * byte per value whose low 6 bits give the type and whose high 2 bits give the width of a length
 * (0: 8 bit, 1: 16 bit, 2: 32 bit) or, for numbers, the narrower type the value was written as
 * (0: none, 1: byte, 2: short, 3: int).
 */
public abstract class Decoder
{
	protected ByteBuffer buf;

	protected abstract Object decode();

	public Object decode(byte[] data)
	{
		buf = ByteBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return decode();
	}

	protected byte decodeByte()
	{
		return buf.get();
	}

	protected boolean decodeBoolean()
	{
		// Only the byte 1 counts as true; 0 and every other value read as false.
		return buf.get() == (byte) 1;
	}

	protected short decodeShort(byte mode)
	{
		switch (mode)
		{
			case 0:
				return buf.getShort();
			case 1:
				return buf.get();
			default:
				throw new DecoderException("invalid short mode");
		}
	}

	protected int decodeInteger(byte mode)
	{
		switch (mode)
		{
			case 0:
				return buf.getInt();
			case 1:
				// A narrow value written as a byte or short is sign-extended, so the byte 0xFF
				// reads back as -1.
				return buf.get();
			case 2:
				return buf.getShort();
			default:
				throw new DecoderException("invalid integer mode");
		}
	}

	protected long decodeLong(byte mode)
	{
		switch (mode)
		{
			case 0:
				return buf.getLong();
			case 1:
				return buf.get();
			case 2:
				return buf.getShort();
			default:
				return buf.getInt();
		}
	}

	protected float decodeFloat()
	{
		return buf.getFloat();
	}

	protected double decodeDouble()
	{
		return buf.getDouble();
	}

	protected String decodeString(byte mode)
	{
		// The length is checked against the remaining bytes before the array is allocated, so a
		// corrupt length throws instead of allocating a huge array.
		byte[] d = new byte[decodeLength(mode)];
		buf.get(d);
		try
		{
			return new String(d, "utf8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DecoderException(e.getMessage());
		}
	}

	// a key written as its Dictionary code
	protected String decodeDictionary(byte mode)
	{
		short code = decodeShort(mode);
		String key = Dictionary.getKey(code);
		if (key == null)
			throw new DecoderException("unknown key code " + code);
		return key;
	}

	protected int decodeLength(byte mode)
	{
		int length;
		switch (mode)
		{
			case 0:
				// The 8-bit and 16-bit widths are read unsigned, so the bytes 0x2C 0x01 give 300.
				// Only the 32-bit form can be negative, and the check below rejects that.
				length = buf.get() & 0xFF;
				break;
			case 1:
				length = buf.getShort() & 0xFFFF;
				break;
			case 2:
				length = buf.getInt();
				break;
			default:
				throw new DecoderException("invalid length bit");
		}
		if (length < 0 || length > buf.remaining())
			throw new DecoderException("invalid length");
		return length;
	}

	protected Map<Object, Object> decodeMap(byte mode)
	{
		int length = decodeLength(mode);
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (int i = 0; i < length; i++)
		{
			// The key is read before its value, and a repeated key keeps the last value read.
			Object key = decode();
			map.put(key, decode());
		}
		return map;
	}
}
