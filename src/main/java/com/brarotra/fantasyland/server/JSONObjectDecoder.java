/*
 * Rebuilds JSON values from a binary stream using the inherited Decoder helpers. decode reads one
 * lead byte and picks a value kind from it. For generic arrays it calls itself once per element.
 * Typed arrays get their element count from decodeLength, using the lead byte's 2-bit mode, then
 * read that many elements of one fixed kind into a JSONArray.
 */
package com.brarotra.fantasyland.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectDecoder extends Decoder
{
	private JSONArray decodeBooleanJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();

		for (int i = 0; i < size; i++)
			js.put(decodeBoolean());

		return js;
	}

	private JSONObject decodeJSONObject(byte leadByte)
	{
		JSONObject js = new JSONObject();
		Map<Object, Object> m = decodeMap(leadByte);
		for (Map.Entry<Object, Object> e : m.entrySet())
		{
			try
			{
				// Keys of any type become strings through String.valueOf, so the keys 1 and "1"
				// collapse into one entry and only one value survives. Any failure from put, such
				// as a non-finite number, is rethrown as DecoderException carrying only the
				// message.
				js.put(String.valueOf(e.getKey()), e.getValue());
			}
			catch (Exception ex)
			{
				throw new DecoderException(ex.getMessage());
			}
		}

		return js;
	}

	private JSONArray decodeShortJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();

		for (int i = 0; i < size; i++)
		{
			// Elements carry no lead byte of their own and are each decoded with mode 0, whatever
			// mode sized the array.
			js.put(decodeShort((byte) 0));
		}

		return js;
	}

	private JSONArray decodeIntJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();

		for (int i = 0; i < size; i++)
		{
			js.put(decodeInteger((byte) 0));
		}

		return js;
	}

	private JSONArray decodeLongJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();

		for (int i = 0; i < size; i++)
		{
			js.put(decodeLong((byte) 0));
		}

		return js;
	}

	private JSONArray decodeFloatJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();

		for (int i = 0; i < size; i++)
		{
			try
			{
				js.put(decodeFloat());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return js;
	}

	private JSONArray decodeDoubleJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();

		for (int i = 0; i < size; i++)
		{
			try
			{
				js.put(decodeDouble());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return js;
	}

	private JSONArray decodeJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();
		// Unlike the typed arrays, each element starts with its own lead byte, so elements can mix
		// kinds and nest arrays or objects.
		for (int i = 0; i < size; i++)
			js.put(decode());

		return js;
	}

	private JSONArray decodeByteJSONArray(byte leadByte)
	{
		int size = decodeLength(leadByte);
		JSONArray js = new JSONArray();

		for (int i = 0; i < size; i++)
		{
			js.put(buf.get());
		}
		return js;
	}

	@Override
	protected Object decode()
	{
		Object ret = null;
		byte leadByte = decodeByte();
		// Masking with 0xff before the unsigned shift stops sign extension. For lead byte 0xC8 the
		// mode is 3, whereas shifting the sign-extended -56 gives 0x03FFFFFF, which casts to -1.
		// For 0x47 the mode is 1 and the kind is 7, so decodeString(1) runs.
		byte value = (byte) ((leadByte & 0xff) >>> 6);

		// low 6 bits: value type, high 2 bits: length/size mode
		byte type = (byte) (leadByte & 0x3f);
		switch (type)
		{
			case 0:
				// Kind 0 reads the next byte as the value and ignores the mode bits.
				ret = decodeByte();
				break;
			case 2:
				ret = decodeShort(value);
				break;
			case 3:
				ret = decodeInteger(value);
				break;
			case 4:
				ret = decodeLong(value);
				break;
			case 5:
				ret = decodeFloat();
				break;
			case 6:
				ret = decodeDouble();
				break;
			case 1:
				ret = decodeBoolean();
				break;
			// Kind 10 consumes only the lead byte and yields null.
			case 10:
				break;
			case 7:
				ret = decodeString(value);
				break;
			case 11:
				ret = decodeDictionary(value);
				break;
			case 8:
				ret = decodeJSONArray(value);
				break;
			case 12:
				ret = decodeByteJSONArray(value);
				break;
			case 13:
				ret = decodeBooleanJSONArray(value);
				break;
			case 14:
				ret = decodeShortJSONArray(value);
				break;
			case 15:
				ret = decodeIntJSONArray(value);
				break;
			case 16:
				ret = decodeLongJSONArray(value);
				break;
			case 17:
				ret = decodeFloatJSONArray(value);
				break;
			case 18:
				ret = decodeDoubleJSONArray(value);
				break;
			case 9:
				ret = decodeJSONObject(value);
				break;
			default:
				// Kinds 19 to 63 end decoding here.
				throw new DecoderException("invalid type");
		}

		return ret;
	}
}
