package com.belvinor.utils.jarAes;

import com.belvinor.utils.AESUtils;

/**
 * A custom:// line the server sends carries "address,package" encrypted (AESUtils, with this
 * key): the stream's address and the P2P engine that plays it.
 */
public class JarAes {
    public static final String KEY = "belvinor_custom_source";

    /** The plain "address,package", or "" when the text was not encrypted with the key. */
    public static String decrypt(String text) {
        return AESUtils.decrypt(text, KEY);
    }
}
