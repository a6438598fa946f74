/*
 * Text is encoded as UTF-8 and hashed by the platform's MessageDigest. Each of the 16 digest bytes
 * becomes two hex digits.
 */
package com.belvinor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests, as 32 lower-case hex digits. */
public class Md5Utils {

    public static String getMD5String(String text) {
        StringBuilder hex = new StringBuilder(32);
        for (byte b : md5(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 becomes 255 and
            // prints as "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
