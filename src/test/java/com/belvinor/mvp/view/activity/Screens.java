package com.belvinor.mvp.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.utils.ClickFilter;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import java.util.function.Consumer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** What the screen tests share: the intents the app starts screens with, taps on list items. */
final class Screens {
    private Screens() {
    }

    /** The intent that starter starts from an activity. */
    static Intent startedBy(Consumer<Activity> starter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the intents started before
        }
        starter.accept(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The activity of the intent that starter starts, shown. */
    static <T extends Activity> T start(Class<T> screen, Consumer<Activity> starter) {
        return Robolectric.buildActivity(screen, startedBy(starter)).setup().get();
    }

    /** The double-tap filter forgets the last tap: the test clock stands still, and starts again with each test. */
    static void forgetLastClick() throws ReflectiveOperationException {
        Field last = ClickFilter.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    static void tapItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Server calls answer at once on the calling thread, so a tap's whole outcome is there after it. */
    static void serverAnswersAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    static void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}
