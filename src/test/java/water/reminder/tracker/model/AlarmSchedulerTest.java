/*
 * Checks how AlarmScheduler computes an alert's next trigger time from its repeat days, and how it
 * picks the soonest enabled alert as the next alarm. Expected times come from the ReminderFixtures
 * helpers at and weekday.
 */
package water.reminder.tracker.model;

import org.junit.Test;

import java.util.Calendar;

import water.reminder.tracker.AppBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static water.reminder.tracker.ReminderFixtures.*;

public class AlarmSchedulerTest extends AppBase {

    private static Long next(int hour, int minute, String days, boolean on) {
        Alert alert = new Alert();
        alert.hour = hour;
        alert.minute = minute;
        alert.repeatDays = days;
        alert.setEnabled(on);
        // nextTriggerTime returns null when the alert cannot trigger, and the helper passes that
        // null on.
        Calendar next = AlarmScheduler.nextTriggerTime(alert);
        return next == null ? null : next.getTimeInMillis();
    }

    @Test
    public void nextTriggerTimeByDays() {
        // Every day is always the next day, even when today's time is still to come.
        assertEquals(at(1, 23, 59), (long) next(23, 59, EVERY_DAY, true));
        // A single day matching today gives a week ahead, and of two days the nearer one wins.
        assertEquals(at(7, 0, 0), (long) next(0, 0, weekday(0), true));
        assertEquals(at(3, 0, 0), (long) next(0, 0, weekday(5) + weekday(3), true));
        // A disabled alert and empty or null days give no time.
        assertNull(next(0, 0, EVERY_DAY, false));
        assertNull(next(0, 0, "", true));
        assertNull(next(0, 0, null, true));
    }

    @Test
    public void nextAlarmIsTheSoonestEnabledAlert() {
        AlarmScheduler scheduler = AlarmScheduler.getInstance(app());
        // With no alerts stored, the next alarm is 0.
        assertEquals(0, scheduler.nextAlarmMillis());
        alert(0, 0, weekday(1), false);
        alert(0, 0, "", true);
        alert(0, 1, weekday(2), true);
        // The disabled alert and the one without days are skipped, leaving 0:01 two days ahead.
        assertEquals(at(2, 0, 1), scheduler.nextAlarmMillis());
        alert(0, 0, EVERY_DAY, true);
        assertEquals(at(1, 0, 0), scheduler.nextAlarmMillis());
    }
}
