package com.tencent.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvinor.constant.Const;
import com.belvinor.mvp.bean.HomeTipBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** What the app stores in MMKV is still there after a restart (a new store read from its file). */
@RunWith(RobolectricTestRunner.class)
public class MMKVTest {

    @Test
    public void everyStoredTypeIsReadBackAfterARestart() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV before = MMKV.defaultMMKV();
        HomeTipBean tip = new HomeTipBean(1, 7, "提示", "内容", "mtv://a.page?x=1", "");
        before.encode("home_tip", tip);
        before.encode(Const.MY_CUSTOM_TV, new HashSet<>(Set.of("12", "34")));
        before.encode("debug_con", true);
        before.encode("television_source_rule_jar_a.jar", 3);
        before.encode("home_tip_cycle_start", 1_700_000_000_000L);
        before.encode("main_tab", "television,more");
        before.encode("adLog", "x;");
        before.removeValueForKey("adLog");

        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV after = MMKV.defaultMMKV();
        assertNotSame(before, after);
        assertEquals(tip, after.decodeParcelable("home_tip", HomeTipBean.class));
        assertEquals(Set.of("12", "34"), after.decodeStringSet(Const.MY_CUSTOM_TV, Collections.emptySet()));
        assertTrue(after.decodeBool("debug_con", false));
        assertEquals(3, after.decodeInt("television_source_rule_jar_a.jar", 0));
        assertEquals(1_700_000_000_000L, after.decodeLong("home_tip_cycle_start", 0L));
        assertEquals("television,more", after.decodeString("main_tab", ""));
        assertNull(after.decodeString("adLog"));
        assertFalse(after.decodeBool("never_stored"));
    }
}
