package com.brarotra.rtclient;

import SevenZip.Compression.LZMA.Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Frame layout from the start position: byte 0 start flag, bytes 1-4 data length, byte 5 message
 * type, byte 6 compress flag, byte 7 checksum, data from byte 8.
 */
public class ProtocolEncoder
{
	/**
	 * On return, position is back at the frame start and limit is at the frame end, so the whole
	 * frame can be read or sent directly.
	 */
	public static void encode(Message msg, ByteBuffer buffer)
	{
		int start = buffer.position();

		// Start flag
		buffer.put(Constants.message_flag);
		// Message type
		((Buffer) buffer).position(start + 5);
		buffer.put(msg.getType());

		// Compress flag + Data
		((Buffer) buffer).position(start + 8);
		// Cleared before encoding so the flag is 0 unless compression below sets it to 1.
		buffer.put(start + 6, (byte) 0);
		// A null payload writes nothing, giving a data length of 0.
		encodeObject(msg.getData(), buffer);
		((Buffer) buffer).limit(buffer.position());

		// Data length
		int dataLength = buffer.position() - start - 8;

		// Compress
		if (dataLength > Constants.min_compress_length)
		{
			// extract old data
			((Buffer) buffer).position(start + 8);
			// Payloads over 1024 bytes are copied out so the compressed form can overwrite them in
			// place.
			byte[] rawData = new byte[dataLength];
			buffer.get(rawData);

			// new data position
			((Buffer) buffer).position(start + 8);
			// new data length
			buffer.putInt(dataLength);
			// new data
			ByteArrayInputStream inStream = new ByteArrayInputStream(rawData);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			Encoder encoder = new Encoder();
			encoder.SetEndMarkerMode(true);
			encoder.SetDictionarySize(1 << 16);
			try
			{
				encoder.WriteCoderProperties(outStream);
				encoder.Code(inStream, outStream, dataLength, -1, null);
				// Compressed layout: 4-byte uncompressed length, then the encoder properties, then
				// the compressed stream.
				((Buffer) buffer).limit(buffer.capacity());
				buffer.put(outStream.toByteArray());
				((Buffer) buffer).limit(buffer.position());
				// The length field counts the 4-byte uncompressed-length prefix as well as the
				// compressed bytes.
				dataLength = outStream.size() + 4;

				outStream.close();
				inStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			buffer.put(start + 6, (byte) 1);
		}

		// Length
		((Buffer) buffer).position(start + 1);
		// The length field covers only the data after the 8-byte header, never the header itself.
		buffer.putInt(dataLength);

		// Calculate checksum
		byte checkSum = 0;
		// XOR of header bytes 0-6 (flag, length, type, compress flag), stored in byte 7. The data
		// is not covered.
		for (int i = start; i < start + 7; i++)
			checkSum ^= buffer.get(i);
		buffer.put(start + 7, checkSum);

		((Buffer) buffer).position(start);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void encodeObject(Object data, ByteBuffer buffer)
	{
		// A null value writes no type byte at all; encodeMap leaves out entries holding null, but a
		// null list or array element still writes nothing.
		if (data == null)
			return;

		// Type tags: 0 byte, 1 boolean, 2 short, 3 int, 4 long, 5 float, 6 double, 7 string, 8 list
		// or array, 9 map, 10 bytes.
		if (data instanceof Boolean)
		{
			buffer.put(Constants.BOOLEAN);
			buffer.put(((Boolean) data) == false ? (byte) 0 : (byte) 1);
		}
		else if (data instanceof Byte)
		{
			buffer.put(Constants.BYTE);
			buffer.put(((Byte) data).byteValue());
		}
		else if (data instanceof Short)
		{
			buffer.put(Constants.SHORT);
			buffer.putShort(((Short) data).shortValue());
		}
		else if (data instanceof Integer)
		{
			buffer.put(Constants.INTEGER);
			buffer.putInt(((Integer) data).intValue());
		}
		else if (data instanceof Float)
		{
			buffer.put(Constants.FLOAT);
			buffer.putFloat(((Float) data).floatValue());
		}
		else if (data instanceof Long)
		{
			buffer.put(Constants.LONG);
			buffer.putLong(((Long) data).longValue());
		}
		else if (data instanceof Double)
		{
			buffer.put(Constants.DOUBLE);
			buffer.putDouble(((Double) data).doubleValue());
		}
		else if (data instanceof String)
		{
			encodeString((String) data, buffer);
		}
		else if (data instanceof byte[])
		{
			encodeByteArray((byte[])data, buffer);
		}
		else if (data.getClass().isArray())
		{
			encodeArray(data, buffer);
		}
		else if (data instanceof Collection)
		{
			encodeCollection((Collection) data, buffer);
		}
		else if (data instanceof Map)
		{
			encodeMap((Map) data, buffer);
		}
	}

	@SuppressWarnings({ "rawtypes" })
	private static void encodeMap(Map data, ByteBuffer buffer)
	{
		// The count is the number of entries whose key and value are both set; each is written as
		// its key followed by its value. The format has no null, so an entry holding null is left
		// out and reads back as absent.
		Set entrySet = data.entrySet();
		int count = 0;
		for (Object entry : entrySet)
			if (((Map.Entry) entry).getKey() != null && ((Map.Entry) entry).getValue() != null)
				count++;
		addTypeAndLength(buffer, Constants.MAP, count);

		// Entries
		for (Object entry : entrySet)
		{
			@SuppressWarnings("unchecked")
			Object key = ((Map.Entry) entry).getKey();
			if (key == null || ((Map.Entry) entry).getValue() == null)
				continue;

			// Key
			encodeObject(key, buffer);
			// Value
			encodeObject(((Map.Entry) entry).getValue(), buffer);
		}
	}

	@SuppressWarnings({ "rawtypes" })
	private static void encodeCollection(Collection data, ByteBuffer buffer)
	{
		addTypeAndLength(buffer, Constants.OBJECTARRAY, data.size());

		// Entries
		for (Object entry : data)
			encodeObject(entry, buffer);
	}

	private static void encodeString(String data, ByteBuffer buffer)
	{
		try
		{
			// The length written is the UTF-8 byte count, not the character count.
			byte[] raw = data.getBytes("utf8");
			addTypeAndLength(buffer, Constants.STRING, raw.length);
			for (byte b : raw)
				buffer.put(b);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	private static void encodeArray(Object data, ByteBuffer buffer)
	{
		int len = Array.getLength(data);
		addTypeAndLength(buffer, Constants.OBJECTARRAY, len);

		// Entries
		for (int i = 0; i < len; i++)
			encodeObject(Array.get(data, i), buffer);
	}

	private static void encodeByteArray(byte[] bytes, ByteBuffer buffer)
	{
		addTypeAndLength(buffer, Constants.BYTEARRAY, bytes.length);
		for (byte b : bytes)
			buffer.put(b);
	}

	/**
	 * Bits 0x40 and 0x80 of the type byte give the width of the length field. For example, 200
	 * uses 1 byte, 300 becomes type|0x40 with a 2-byte length, and 70000 becomes type|0x80 with a
	 * 4-byte length.
	 */
	private static void addTypeAndLength(ByteBuffer buffer, int type, int length)
	{
		if (length <= 255)
		{
			buffer.put((byte) type);
			buffer.put((byte) length);
		}
		
		else if (length <= 65535)
		{
			buffer.put((byte) (type | 0x40));
			buffer.putShort((short)length);
		}
		else
		{
			buffer.put((byte) (type | 0x80));
			buffer.putInt(length);
		}
	}
}
