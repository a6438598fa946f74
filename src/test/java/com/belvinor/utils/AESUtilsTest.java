/*
 * Checks that AESUtils returns the same JSON text, non-ASCII path included, after an encrypt and
 * decrypt with one key, and that decrypt returns an empty string for a different key or a null
 * input instead of throwing.
 */
package com.belvinor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

    @Test
    public void anAnswerEncryptedWithTheKeyIsReadBackOnlyWithIt() {
        String json = "{\"id\":5,\"url\":\"http://127.0.0.1/live/频道.m3u8\",\"shieldStatus\":0}";
        // The non-ASCII channel name checks that multibyte UTF-8 text keeps its bytes through the
        // round trip.
        String encrypted = AESUtils.encrypt(json, "AES_KEY_PLACEHOLDER");
        assertNotEquals(json, encrypted);
        assertEquals(json, AESUtils.decrypt(encrypted, "AES_KEY_PLACEHOLDER"));
        assertEquals("", AESUtils.decrypt(encrypted, "YOUR_AES_KEY"));
        assertEquals("", AESUtils.decrypt(null, "AES_KEY_PLACEHOLDER"));
    }
}
