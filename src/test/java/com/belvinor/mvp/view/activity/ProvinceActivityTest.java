/*
 * Opens the province picker as its companion starter launches it and taps the second row. It
 * checks that the choice is saved under bd_local_province, announced once as a ProvinceUpdate on
 * EventBus, and that the screen finishes. The test object registers with EventBus before each test
 * and unregisters after, so announced holds only this test's events.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.eventbus.ProvinceUpdate;
import com.commonlib.utils.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvinceActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final List<String> announced = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onProvinceUpdate(ProvinceUpdate update) {
        announced.add(update.getName());
    }

    @Test
    public void aProvincePickedIsStoredAndAnnounced() {
        ProvinceActivity page = Screens.start(ProvinceActivity.class,
                activity -> ProvinceActivity.Companion.startActivity(activity, 3, "list_3"));
        assertEquals("北京", ((TextView) page.findViewById(R.id.province_current)).getText().toString());

        Screens.tapItem(page.findViewById(R.id.province_recyclerview), 1);
        // The default passed to getString is the province shown before the tap, so this check
        // passes only because the tap stored a new value.
        assertEquals("上海", PreferencesUtil.getInstance().getString("bd_local_province", "北京"));
        assertEquals(List.of("上海"), announced);
        assertTrue(page.isFinishing());
    }
}
