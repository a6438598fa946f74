/*
 * Drives MMKVExpireUtils through a refusal. decode answers true for a key never encoded and false
 * once encode has recorded it. The shadowed clock then moves forward, and the entry expires
 * somewhere after 47 and by 49 hours.
 */
package com.belvinor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belvinor.utils")
public class MMKVExpireUtilsTest {

    private static final String KEY = Manifest.permission.READ_PHONE_STATE;

    @Test
    public void aRefusalKeepsTheQuestionAwayUntilItExpires() {
        assertTrue(MMKVExpireUtils.INSTANCE.decode(KEY));
        MMKVExpireUtils.INSTANCE.encode(KEY);
        assertFalse(MMKVExpireUtils.INSTANCE.decode(KEY));

        ShadowSystemClock.advanceBy(Duration.ofHours(47));
        // After 47 hours the refusal still holds.
        assertFalse(MMKVExpireUtils.INSTANCE.decode(KEY));

        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        assertTrue(MMKVExpireUtils.INSTANCE.decode(KEY));
        // A second decode after expiry still answers true, so reading an expired entry does not
        // bring the refusal back.
        assertTrue(MMKVExpireUtils.INSTANCE.decode(KEY));
    }
}
