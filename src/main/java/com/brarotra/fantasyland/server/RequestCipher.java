/*
 * Base for ciphers that encrypt request text into bytes and decrypt bytes, both keyed by a long.
 * It also provides a shared helper that turns a session number into a 16-byte key.
 */
package com.brarotra.fantasyland.server;

public abstract class RequestCipher
{
	public abstract byte[] encrypt(String input, long key) throws Exception;

	public abstract byte[] decrypt(byte[] input, long key) throws Exception;

	// 16-byte key: the 8 bytes of the session, little-endian, then mirrored
	public byte[] generateSecretKey(long session)
	{
		// For session 0x0102030405060708 the key is 08 07 06 05 04 03 02 01 01 02 03 04 05 06 07
		// 08. Each byte cast keeps only the low 8 bits, so the sign-extended int mask on sec[3]
		// still yields bits 24 to 31.
		byte[] sec = new byte[16];
		sec[0] = (byte) (session & 0xff);
		sec[1] = (byte) ((session & 0xff00) >> 8);
		sec[2] = (byte) ((session & 0xff0000) >> 16);
		sec[3] = (byte) ((session & 0xff000000) >> 24);
		sec[4] = (byte) ((session & 0xff00000000L) >> 32);
		sec[5] = (byte) ((session & 0xff0000000000L) >> 40);
		sec[6] = (byte) ((session & 0xff000000000000L) >> 48);
		sec[7] = (byte) (session >> 56);

		sec[8] = (byte) (session >> 56);
		sec[9] = (byte) ((session & 0xff000000000000L) >> 48);
		sec[10] = (byte) ((session & 0xff0000000000L) >> 40);
		sec[11] = (byte) ((session & 0xff00000000L) >> 32);
		sec[12] = (byte) ((session & 0xff000000L) >> 24);
		sec[13] = (byte) ((session & 0xff0000L) >> 16);
		sec[14] = (byte) ((session & 0xff00L) >> 8);
		sec[15] = (byte) (session & 0xffL);
		return sec;
	}
}
