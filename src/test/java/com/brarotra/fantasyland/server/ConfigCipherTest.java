/*
 * Round-trips a config string: compress it, encrypt it with JdkAES under a fixed long key, then
 * decodeData with the same key and decompress must return exactly the original text.
 */
package com.brarotra.fantasyland.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The server's "conf" is cipher(Base64(gzip(JSON))); the client undoes it with the same key.
public class ConfigCipherTest {
    @Test
    public void configSurvivesGzipAndCipher() throws Exception {
        long key = 0x0123456789abcdefL;
        String config = "{\"p_conf\":{\"lv\":[1,2]},\"i_conf\":{},\"w_conf\":{},\"t_conf\":{}}";

        byte[] conf = new JdkAES().encrypt(ServerUtility.compress(config), key);

        assertEquals(config, ServerUtility.decompress(ServerUtility.decodeData(conf, key)));
    }
}
