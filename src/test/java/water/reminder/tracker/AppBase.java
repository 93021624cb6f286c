package water.reminder.tracker;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.RateDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static fields from one test to the next, so the app's singletons, which hold
 * the previous test's preferences and database, are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppBase {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper's tasks that are due within the given time. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void clearSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{Preferences.class, LogRepository.class, AlarmScheduler.class, RateDialog.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
