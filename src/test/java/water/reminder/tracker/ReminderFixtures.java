package water.reminder.tracker;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.ui.units.Formats;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup for the reminder and settings tests. */
public final class ReminderFixtures {
    public static final String EVERY_DAY = "SunMonTueWedThuFriSat";

    /** Stores an alert through the app's scheduler, which arms it; returns its row id. */
    public static int alert(int hour, int minute, String days, boolean on) {
        Alert alert = new Alert();
        alert.hour = hour;
        alert.minute = minute;
        alert.repeatDays = days;
        alert.setEnabled(on);
        AlarmScheduler.getInstance(RuntimeEnvironment.getApplication()).insertAlert(alert);
        return (int) alert.rowId;
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Armed alarms: request code (the alert's row id) to trigger time. */
    public static Map<Integer, Long> armed() {
        Map<Integer, Long> armed = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            armed.put(shadowOf(alarm.operation).getRequestCode(), alarm.triggerAtTime);
        }
        return armed;
    }

    /** Today moved by the given days, at hour:minute:00.000. */
    public static long at(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The app's name of the weekday the given days from today. */
    public static String weekday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return Formats.WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
