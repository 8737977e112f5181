/*
 * Stand-in for CipherUtil of the 19pay merchant kit (no registry serves it): encrypts a card number or
 * password for 19pay's order request with Triple DES under the merchant key (its first 24 bytes,
 * zero-padded), Base64 text.
 */
package com.brarotra.fantasyland.payments.one9pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil
{
	public static String encryptData(String data, String key) throws Exception
	{
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
		return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}
