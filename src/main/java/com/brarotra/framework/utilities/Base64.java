/*
 * Converts between bytes and Base64 chars: encode writes a single line with no breaks, and decode
 * reads text back through the platform decoder with default flags.
 */
package com.brarotra.framework.utilities;

/**
 * Base64 on char arrays without line breaks, over android.util.Base64.
 */
public class Base64
{
    public static char[] encode(byte[] in)
    {
        return android.util.Base64.encodeToString(in, android.util.Base64.NO_WRAP).toCharArray();
    }

    /**
     * Throws IllegalArgumentException when the text is not valid Base64.
     */
    public static byte[] decode(char[] in)
    {
        return android.util.Base64.decode(new String(in), android.util.Base64.DEFAULT);
    }
}
