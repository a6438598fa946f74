/*
 * Runs TimerService for adolescent mode while moving the main looper's clock minute by minute. It
 * checks that the password screen starts in VERIFY mode once the day's DAILY_MINUTES are used up,
 * and that a service restarted on the same day asks at once. It also checks that minutes stored
 * under an earlier COUNT_DAY are dropped.
 */
package com.belvinor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvinor.constant.Const;
import com.belvinor.mvp.view.activity.AdolescentModePassword;
import com.belvinor.mvp.view.activity.PageType;
import com.commonlib.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void minutesPass(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void thePasswordIsAskedForOnceTheDaysMinutesAreUsedUp() {
        // startCommand(0, 1) passes no flags and start id 1; the count runs on the main looper, so
        // idling it for whole minutes drives the count.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        minutesPass(TimerService.DAILY_MINUTES - 1);
        assertNull(nextStarted());

        minutesPass(1);
        Intent verify = nextStarted();
        assertEquals(AdolescentModePassword.class.getName(), verify.getComponent().getClassName());
        assertEquals(PageType.VERIFY, verify.getSerializableExtra(AdolescentModePassword.PARAMS_PAGE_TYPE));

        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        assertEquals("the same day, the limit still holds", AdolescentModePassword.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMinutesOfAnEarlierDayDoNotCount() {
        // A past date is stored with a full day's minutes; after one minute the count reads 1, so
        // the old count was reset rather than added to.
        PreferencesUtil.getInstance().putString(TimerService.COUNT_DAY, "2000-01-01");
        PreferencesUtil.getInstance().putInt(Const.ADOLESCENT_MODE_TIME, TimerService.DAILY_MINUTES);
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        minutesPass(1);
        assertNull(nextStarted());
        assertEquals(1, PreferencesUtil.getInstance().getInt(Const.ADOLESCENT_MODE_TIME, 0));
    }
}
