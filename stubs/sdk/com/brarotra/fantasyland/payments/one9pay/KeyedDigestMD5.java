/*
 * Stand-in for KeyedDigestMD5 of the 19pay merchant kit (no registry serves it): the MD5 digest, in
 * lower-case hex, of the text followed by the key, that 19pay's verifystring uses.
 */
package com.brarotra.fantasyland.payments.one9pay;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyedDigestMD5
{
	public static String getKeyedDigest(String strSrc, String key)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(strSrc.getBytes(StandardCharsets.UTF_8));
			byte[] digest = md5.digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
