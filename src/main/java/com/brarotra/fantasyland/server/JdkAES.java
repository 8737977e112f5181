/*
 * Encrypts UTF-8 text and decrypts bytes with AES in ECB mode with PKCS5 padding. It builds a new
 * Cipher on each call, using the key that generateSecretKey derives from a long.
 */
package com.brarotra.fantasyland.server;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over the JDK's javax.crypto, keyed by generateSecretKey.
 */
public class JdkAES extends RequestCipher
{
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	@Override
	public byte[] encrypt(String input, long key) throws Exception
	{
		// Padding rounds the output up to whole 16-byte blocks, so 20 input bytes give 32.
		return createCipher(Cipher.ENCRYPT_MODE, key).doFinal(input.getBytes("utf8"));
	}

	@Override
	public byte[] decrypt(byte[] input, long key) throws Exception
	{
		return createCipher(Cipher.DECRYPT_MODE, key).doFinal(input);
	}

	private Cipher createCipher(int mode, long key) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(generateSecretKey(key), "AES"));
		return cipher;
	}
}
