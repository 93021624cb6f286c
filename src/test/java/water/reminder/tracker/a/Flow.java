/*
 * Gives the screen tests common steps and readable checks. A tap clicks a view and then drains the
 * main looper, so posted work has run before anything is asserted; next() reads the class of the
 * activity the app last asked to start. Stored alerts and armed alarms are both reduced to minutes
 * of the day, sorted and printed as "h:mm " entries. A test can then compare them with one string
 * built by hours().
 */
package water.reminder.tracker.a;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import water.reminder.tracker.AppBase;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.model.Preferences;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Shared checks of the screens' tests: stored alerts, armed alarms, the next screen. */
abstract class Flow extends AppBase {

    static Preferences prefs() {
        return Preferences.requireInstance();
    }

    static void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        // Without idling, work the click posts to the main looper would not yet have run when the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String next() {
        // Robolectric hands out each started intent once, so every call consumes one start and a
        // second call sees the following one.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    /** "h:mm" for each hour from..to, e.g. hours(8, 9, 0) is "8:00 9:00 ". */
    static String hours(int from, int to, int minute) {
        StringBuilder out = new StringBuilder();
        // Both ends are included: hours(7, 20, 30) gives fourteen entries, 7:30 through 20:30.
        for (int h = from; h <= to; h++) {
            out.append(String.format("%d:%02d ", h, minute));
        }
        return out.toString();
    }

    /** The stored alerts' times of day. */
    String alerts() {
        List<Integer> minutes = new ArrayList<>();
        for (Alert a : AlarmScheduler.getInstance(app()).loadAlerts()) {
            // 7:30 becomes 7 × 60 + 30 = 450.
            minutes.add(a.hour * 60 + a.minute);
        }
        return join(minutes);
    }

    /** The armed alarms' times of day; each must fall within the coming day. */
    String alarms() {
        List<Integer> minutes = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm must trigger no earlier than a minute ago and no later than 25 hours
            // ahead, so it is the next occurrence rather than a past or far-off one.
            assertTrue(alarm.triggerAtTime > now - 60_000 && alarm.triggerAtTime <= now + 25 * 3_600_000L);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Only the time of day is kept, so an alarm for tomorrow at 8:00 reads the same as one
            // for today.
            minutes.add(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        }
        return join(minutes);
    }

    private static String join(List<Integer> minutes) {
        // Sorting makes the string independent of the order in which alerts were stored or alarms
        // scheduled; 450 prints as "7:30 ".
        Collections.sort(minutes);
        StringBuilder out = new StringBuilder();
        for (int m : minutes) {
            out.append(String.format("%d:%02d ", m / 60, m % 60));
        }
        return out.toString();
    }
}
