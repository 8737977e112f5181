/*
 * Static helpers shared by the server request code. They read and write the success and error
 * fields of JSON replies, and convert Java arrays and collections to and from JSONArray values.
 * They also pack nested Integer arrays into one flat length-prefixed array and back, gzip strings
 * into Base64 text, and check user input against fixed patterns. Request bodies are encrypted and
 * decrypted through one shared RequestCipher, keyed by a value built from Camera3D signs. Writers
 * mostly return null or leave the key unset for null or empty input, and readers return null or
 * leave the target empty when the key is absent, so saving and reloading an empty array gives
 * null, not a zero-length array.
 */
package com.brarotra.fantasyland.server;

import android.util.Base64;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.JSONConvertor;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.ndk.graphics.Camera3D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtility
{
	public static final int OneHourInSeconds = 3600;
	public static final int OneDayInSeconds = 24 * 3600;

	/**
	 * Millisecond versions of the two spans above: the int product is widened to long only after
	 * multiplying, and 1000 * 86400 = 86,400,000 still fits in an int.
	 */
	public static final long OneHour = 1000 * OneHourInSeconds;
	public static final long OneDay = 1000 * OneDayInSeconds;

	// dialog for a response that DataManager cannot take in: the unknown-error relogin dialog
	public static final int ERROR_PARSING = ServerProtocal.error_unknown;

	/**
	 * Takes a millisecond timestamp from System.currentTimeMillis and returns whole seconds since
	 * then, truncated toward zero; e.g. a timestamp 2,500 ms ago gives 2, and a future timestamp
	 * gives a negative count.
	 */
	public static long secondsPassed(long timestamp)
	{
		return (System.currentTimeMillis() - timestamp) / 1000;
	}

	/**
	 * A missing or non-boolean success field is logged and read as failure.
	 */
	public static boolean isSuccess(JSONObject result)
	{
		try
		{
			return result.getBoolean("success");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Falls back to 1 when the error field is absent or not numeric, so a malformed reply still
	 * yields a nonzero code.
	 */
	public static int getErrorCode(JSONObject result)
	{
		try
		{
			return result.getInt("error");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return 1;
	}

	/**
	 * Marks the reply as failed in place; the text stored under erinfo is what getErrorString
	 * reads back.
	 */
	public static void setError(JSONObject jo, int error, String errorInfo)
	{
		try
		{
			jo.put("success", false);
			jo.put("error", error);
			jo.put("erinfo", errorInfo);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static void setSuccess(JSONObject jo)
	{
		try
		{
			jo.put("success", true);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static String getErrorString(JSONObject jo)
	{
		return getString(jo, "erinfo", null);
	}

	/**
	 * optString turns a JSON null value into the text null, so this maps that text back to a Java
	 * null; e.g. {erinfo:null} gives null rather than a four-letter string.
	 */
	public static String getString(JSONObject jo, String key, String defualtValue)
	{
		String ret = jo.optString(key, defualtValue);
		if (ret != null && ret.intern() == "null")
			ret = null;

		return ret;
	}

	/**
	 * Because createArray returns null for a null or empty array, the key then holds no value.
	 */
	public static <T> void saveArray(T[] items, String name, JSONObject jo)
	{
		try
		{
			jo.put(name, createArray(items));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static <T> void saveArrayArray(T[][] items, String name, JSONObject jo)
	{
		try
		{
			jo.put(name, createArray(items));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Puts each element at its own index; a null or empty input, or a failed put, gives null
	 * rather than an empty array.
	 */
	public static <T> JSONArray createArray(T[] items)
	{
		try
		{
			if (items != null && items.length > 0)
			{
				JSONArray array = new JSONArray();
				int index = 0;
				for (T item : items)
				{
					array.put(index++, item);
				}

				return array;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each row goes through the one-dimensional overload, so a null or empty row is put as null at
	 * its index.
	 */
	public static <T> JSONArray createArray(T[][] items)
	{
		try
		{
			if (items != null && items.length > 0)
			{
				JSONArray array = new JSONArray();
				for (int i = 0; i < items.length; i++)
				{
					T[] item = items[i];
					array.put(i, createArray(item));
				}

				return array;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike saveArray, a null or empty collection leaves the key untouched, so any value already
	 * under name stays.
	 */
	public static <T> void saveCollection(Collection<T> items, String name, JSONObject jo)
	{
		try
		{
			if (items != null && items.size() > 0)
			{
				JSONArray ja = collectionToJA(items);
				jo.put(name, ja);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The collection must be non-null; elements are put in iteration order, so a HashSet gives no
	 * fixed order.
	 */
	public static <T> JSONArray collectionToJA(Collection<T> items)
	{
		try
		{
			JSONArray array = new JSONArray();
			int index = 0;
			for (T item : items)
			{
				array.put(index++, item);
			}

			return array;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unboxes each Integer into an int; a null element throws NullPointerException on unboxing.
	 */
	public static int[] getIntegerArrayFromIntArray(Integer[] integerArray)
	{
		int[] ret = null;
		if (integerArray != null)
		{
			ret = new int[integerArray.length];
			for (int i = 0; i < integerArray.length; i++)
				ret[i] = integerArray[i];
		}

		return ret;
	}

	/**
	 * Flattens the map into alternating id and value pairs in the map's iteration order; e.g. two
	 * entries give [id1, v1, id2, v2]. An empty map gives null, and the map itself must be
	 * non-null.
	 */
	public static Integer[] getIDIntArrayFromTypeIntMap(Map<GlobalType, Integer> typeIDs)
	{
		Integer[] ret = null;
		if (!typeIDs.isEmpty())
		{
			ret = new Integer[typeIDs.size() * 2];
			int index = 0;
			for (Map.Entry<GlobalType, Integer> item : typeIDs.entrySet())
			{
				ret[index++] = item.getKey().getId();
				ret[index++] = item.getValue();
			}
		}
		return ret;
	}

	/**
	 * The target is cleared first, so a missing key or a non-array value leaves it empty;
	 * non-numeric elements become 0 through optInt.
	 */
	public static void loadIntCollection(Collection<Integer> items, String name, JSONObject jo)
	{
		items.clear();
		if (jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			if (ja != null)
			{
				int count = ja.length();
				for (int i = 0; i < count; i++)
				{
					items.add(ja.optInt(i));
				}
			}
		}
	}

	public static Integer[] loadIntArray(JSONObject jo, String name)
	{
		if (jo != null && jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			return loadIntArray(ja);
		}

		return null;
	}

	/**
	 * Elements that are not numbers read as 0.
	 */
	public static Integer[] loadIntArray(JSONArray ja)
	{
		if (ja != null)
		{
			int count = ja.length();
			Integer[] integers = new Integer[count];
			for (int i = 0; i < count; i++)
			{
				integers[i] = ja.optInt(i);
			}

			return integers;
		}

		return null;
	}

	/**
	 * Each row goes through createArray(int[]), so an empty row is put as null.
	 */
	public static JSONArray createArray(int[][] items)
	{
		try
		{
			if (items != null && items.length > 0)
			{
				JSONArray array = new JSONArray();
				int index = 0;
				for (int[] item : items)
				{
					array.put(index++, createArray(item));
				}

				return array;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static JSONArray createArray(int[] items)
	{
		try
		{
			if (items != null && items.length > 0)
			{
				JSONArray array = new JSONArray();
				int index = 0;
				for (int item : items)
				{
					array.put(index++, item);
				}

				return array;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each element of ja must itself be a JSONArray, since its length is read without a null
	 * check.
	 */
	public static Integer[][] getIntegerIntegers(JSONArray ja)
	{
		if (ja != null)
		{
			Integer[][] integers = new Integer[ja.length()][];
			for (int i = 0; i < integers.length; i++)
			{
				JSONArray itemJa = ja.optJSONArray(i);
				Integer[] array = new Integer[itemJa.length()];
				for (int j = 0; j < array.length; j++)
					array[j] = itemJa.optInt(j);

				integers[i] = array;
			}

			return integers;
		}

		return null;
	}

	/**
	 * Once the key exists, its value must be an array; an inner element that is not an array
	 * becomes a null row through loadInts.
	 */
	public static int[][] loadIntInts(JSONObject jo, String name)
	{
		if (jo != null && jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			int count = ja.length();
			int[][] ints = new int[count][];
			for (int i = 0; i < count; i++)
			{
				ints[i] = loadInts(ja.optJSONArray(i));
			}

			return ints;
		}

		return null;
	}

	public static int[] loadInts(JSONObject jo, String name)
	{
		if (jo != null && jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			return loadInts(ja);
		}

		return null;
	}

	public static int[] loadInts(JSONArray ja)
	{
		if (ja != null)
		{
			int count = ja.length();
			int[] ints = new int[count];
			for (int i = 0; i < count; i++)
			{
				ints[i] = ja.optInt(i);
			}

			return ints;
		}

		return null;
	}

	/**
	 * Each element is read as a double and narrowed to float; missing or non-numeric elements give
	 * NaN, optDouble's default.
	 */
	public static float[] loadFloats(JSONArray ja)
	{
		if (ja != null)
		{
			int count = ja.length();
			float[] floats = new float[count];
			for (int i = 0; i < count; i++)
			{
				floats[i] = (float) ja.optDouble(i);
			}

			return floats;
		}

		return null;
	}

	/**
	 * The cast keeps only the low 8 bits; e.g. 200 reads back as -56, matching the signed values
	 * that saveByteArray writes.
	 */
	public static byte[] loadByteArray(JSONArray ja)
	{
		if (ja != null)
		{
			int count = ja.length();
			byte[] bytes = new byte[count];
			for (int i = 0; i < count; i++)
			{
				bytes[i] = (byte) ja.optInt(i);
			}

			return bytes;
		}

		return null;
	}

	/**
	 * Bytes are written as signed numbers from -128 to 127; null or empty input writes nothing.
	 */
	public static void saveByteArray(byte[] items, String name, JSONObject jo)
	{
		try
		{
			if (items != null && items.length > 0)
			{
				JSONArray ja = new JSONArray();
				int index = 0;
				for (byte item : items)
					ja.put(index++, item);

				jo.put(name, ja);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static void saveIntArray(int[] items, String name, JSONObject jo)
	{
		try
		{
			if (items != null && items.length > 0)
			{
				JSONArray ja = new JSONArray();
				int index = 0;
				for (int item : items)
					ja.put(index++, item);

				jo.put(name, ja);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Takes name before the object, the reverse of loadIntArray and loadInts.
	 */
	public static Long[] loadLongArray(String name, JSONObject jo)
	{
		if (jo != null && jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			return loadLongArray(ja);
		}

		return null;
	}

	public static Long[] loadLongArray(JSONArray ja)
	{
		if (ja != null)
		{
			int count = ja.length();
			Long[] longs = new Long[count];
			for (int i = 0; i < count; i++)
			{
				longs[i] = ja.optLong(i);
			}

			return longs;
		}

		return null;
	}

	/**
	 * Once the key exists, its value must be an array; the target is cleared first either way.
	 */
	public static void loadLongCollection(Collection<Long> items, String name, JSONObject jo)
	{
		items.clear();
		if (jo != null && jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			int count = ja.length();
			for (int i = 0; i < count; i++)
			{
				items.add(ja.optLong(i));
			}
		}
	}

	/**
	 * A JSON null element reads as the text null here, unlike loadStringCollection, which keeps it
	 * as null.
	 */
	public static String[] loadStringArray(String name, JSONObject jo)
	{
		if (jo != null && jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			int count = ja.length();
			String[] strings = new String[count];
			for (int i = 0; i < count; i++)
			{
				strings[i] = ja.optString(i);
			}

			return strings;
		}

		return null;
	}

	public static void loadStringCollection(Collection<String> items, String name, JSONObject jo)
	{
		items.clear();
		if (jo != null && jo.has(name))
		{
			JSONArray ja = jo.optJSONArray(name);
			int count = ja.length();
			for (int i = 0; i < count; i++)
			{
				// A JSON null element (no city at that index in cis_ks) is kept as null.
				items.add(ja.isNull(i) ? null : ja.optString(i, null));
			}
		}
	}

	/**
	 * Unlike the other savers, a JSONException from put or from an element's toJSON reaches the
	 * caller; an empty collection stores null, so the key ends up unset.
	 */
	public static <T extends JSONConvertor> void saveJSONConvertor(Collection<T> items, String name, JSONObject jo)
			throws JSONException
	{
		jo.put(name, JSONConvertorToJA(items));
	}

	public static <T extends JSONConvertor> JSONArray JSONConvertorToJA(Collection<T> items) throws JSONException
	{
		if (items != null && !items.isEmpty())
		{
			JSONArray array = new JSONArray();
			int index = 0;
			for (T item : items)
			{
				array.put((index++), item.toJSON());
			}

			return array;
		}

		return null;
	}

	/**
	 * Returns true when no value repeats, by comparing the set size with the array length; e.g.
	 * [1,2,1] gives a set of 2 against a length of 3, so false. Two nulls also count as a repeat.
	 */
	public static boolean allDifferent(Integer[] items)
	{
		HashSet<Integer> set = new HashSet<Integer>();
		for (Integer item : items)
		{
			set.add(item);
		}

		return set.size() == items.length;
	}

	/**
	 * Gzips the bytes in the platform default charset and returns Base64 text, while null or empty
	 * input is returned unchanged. The gzip stream must be closed before the buffer is read,
	 * because closing writes the gzip trailer.
	 */
	public static String compress(String str) throws IOException
	{
		if (str == null || str.length() == 0)
		{
			return str;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		byte[] bytes = str.getBytes();
		gzip.write(bytes);
		gzip.close();
		str = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

		return str;
	}

	/**
	 * Reverses compress: decodes the Base64, gunzips in 10 KB chunks until read returns -1, and
	 * turns the bytes back into text in the default charset.
	 */
	public static String decompress(String str) throws IOException
	{
		byte[] bytes = Base64.decode(str, Base64.DEFAULT);
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[1024 * 10];
		int n;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while ((n = gunzip.read(buffer)) >= 0)
		{
			out.write(buffer, 0, n);
		}

		return out.toString();
	}

	/**
	 * 检测输入内容是否有违规字符(& ( ) + % - / \ 空格）
	 * 
	 */
	public static boolean checkInvalidChar(String userName)
	{
		// find is used, so one listed character anywhere makes the result false; e.g. a name
		// containing a space fails.
		String regex = "[&\\(\\)\\+%\\-/\\\\ ]";

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(userName);

		return !m.find();
	}

	/**
	 * 检测是否只包含英文字母或数字
	 */
	public static boolean isValidPasswordChars(String password)
	{
		// The anchors and + make the match cover the whole string, so an empty password is
		// rejected.
		String regex = "^[a-zA-Z0-9]+$";

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(password);

		return m.find();
	}

	/**
	 * 验证邮箱
	 */
	public static boolean checkEmail(String mail)
	{
		// find is used without anchors, so a match anywhere in mail is enough.
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mail);

		return m.find();
	}

	/**
	 * One cipher instance serves every encode and decode call.
	 */
	private static RequestCipher cipher = new JdkAES();

	/**
	 * Returns null without encrypting when DataManager has no token, so callers must handle a null
	 * body; otherwise the text is encrypted with the key from getSecretKey.
	 */
	public static byte[] encodeParams(String contentStr) throws Exception
	{
		byte[] postData = null;

		if (DataManager.instance.getToken() != null)
		{
			postData = cipher.encrypt(contentStr, getSecretKey());
		}

		return postData;
	}

	public static String decodeData(byte[] data) throws Exception
	{
		return decodeData(data, getSecretKey());
	}

	/**
	 * The decrypted bytes are read as UTF-8 text.
	 */
	public static String decodeData(byte[] data, long secertKey) throws Exception
	{
		return new String(cipher.decrypt(data, secertKey), "utf8");
	}

	/**
	 * Builds the key from the two Camera3D sign values through MathUtils.combineInt2Long, so
	 * encoding and decoding agree while both signs stay the same.
	 */
	public static long getSecretKey()
	{
		return MathUtils.combineInt2Long(Camera3D.getSign0(), Camera3D.getSign1());
	}

	/**
	 * Flattens the rows into one array with each row preceded by its length; e.g. [[5,6],[7]]
	 * becomes [2,5,6,1,7]. The first loop sizes the output as each row's length plus one.
	 */
	public static Integer[] toIntegers(Integer[][] intintData)
	{
		int count = 0;
		for (Integer[] item : intintData)
			count += item.length + 1;

		Integer[] data = new Integer[count];

		int startIndex = 0;
		for (Integer[] item : intintData)
		{
			data[startIndex++] = item.length;
			System.arraycopy(item, 0, data, startIndex, item.length);
			startIndex += item.length;
		}

		return data;
	}

	/**
	 * Inverse of toIntegers: reads a length at i, copies that many following values as a row, then
	 * jumps past them. For example, [2,5,6,1,7] gives [[5,6],[7]], and a length of 0 gives an
	 * empty row.
	 */
	public static Integer[][] toIntegersIntegers(Integer[] data)
	{
		ArrayList<Integer[]> list = new ArrayList<Integer[]>();
		for (int i = 0; i < data.length;)
		{
			int j = i + 1;
			int length = data[i];
			Integer[] row = new Integer[length];
			System.arraycopy(data, j, row, 0, length);
			i = j + length;

			list.add(row);
		}

		return list.toArray(new Integer[0][]);
	}

	/**
	 * Unboxes like getIntegerArrayFromIntArray, so a null element throws.
	 */
	public static int[] toPrimitive(Integer[] array)
	{
		if (array == null)
		{
			return null;
		}
		final int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++)
		{
			result[i] = array[i];
		}
		return result;
	}
}
