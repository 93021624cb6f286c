/*
 * Tests what firing an armed reminder alarm does: rearm the alert, post a notification on a
 * channel carrying the chosen sound, and open the tip screen, unless reminders are off or today's
 * goal is met with further reminders off. Alarms are fired through Robolectric's shadow alarm
 * manager and matched to an alert by the request code of their pending intent. The "Enable" and
 * "Further" int preferences are written directly.
 */
package water.reminder.tracker.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zshsb.water.cypw.R;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import water.reminder.tracker.AppBase;
import water.reminder.tracker.a.TipActivity;
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static water.reminder.tracker.ReminderFixtures.*;

public class AlarmReceiverTest extends AppBase {
    /**
     * The time is read once per test, so the alert due this minute and the expected rearm time
     * share the same hour and minute.
     */
    private final Calendar now = Calendar.getInstance();
    private final int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);

    /** An every-day alert due this minute, fired through its armed alarm. */
    private int fireNew() {
        int id = alert(hour, minute, EVERY_DAY, true);
        fire(id);
        return id;
    }

    private void fire(int id) {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The pending intent's request code is the alert id, which is how one alert's alarm is
            // found.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                alarms().fireAlarm(alarm);
            }
        }
        // Runs the work the receiver posted before the test checks its effects.
        advance(0);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void set(String key, int value) {
        // commit writes at once, so the receiver reads the new value on the next fire.
        Preferences.requireInstance().prefs.edit().putInt(key, value).commit();
    }

    @Test
    public void firingRearmsNotifiesAndOpensTheTip() {
        int id = fireNew();
        // An every-day alert is rearmed for the same time tomorrow.
        assertEquals(at(1, hour, minute), (long) armed().get(id));
        assertEquals(1, posted().size());
        Intent tip = shadowOf(app()).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        // The only alert of the day is its last one.
        assertEquals("last", tip.getStringExtra("run"));
    }

    @Test
    public void theReminderSoundsThroughAChannelOfTheChosenSound() {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        int id = fireNew();
        NotificationChannel system = manager.getNotificationChannel(posted().get(0).getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, system.getImportance());
        // With no sound chosen, the channel plays the system default notification sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, system.getSound());
        Preferences.requireInstance().prefs.edit().putString("sound", app().getString(R.string.water)).commit();
        fire(id);
        NotificationChannel water = manager.getNotificationChannel(posted().get(0).getChannelId());
        // After the water sound's name is stored, the next firing posts on a channel whose sound
        // is the app's raw water resource.
        assertEquals("android.resource://" + app().getPackageName() + "/" + R.raw.water, String.valueOf(water.getSound()));
    }

    @Test
    public void staysQuietWhenOffOrWhenTheGoalIsMetWithoutFurther() {
        set("Enable", 0);
        int id = fireNew();
        // Even with reminders off, the alarm stays armed.
        assertTrue(armed().containsKey(id));
        set("Enable", 1);
        set("Further", 0);
        LogEntry entry = new LogEntry();
        entry.time = System.currentTimeMillis();
        // Logging exactly the goal counts as meeting it.
        entry.volume = Preferences.requireInstance().getDrinkNum();
        LogRepository.getInstance(app()).save(entry);
        fire(id);
        // With the goal met and Further at 0, nothing is posted and no tip opens.
        assertEquals(0, posted().size());
        assertNull(shadowOf(app()).getNextStartedActivity());
        set("Further", 1);
        fire(id);
        assertEquals(1, posted().size());
        // With Further at 1 the reminder fires again, and the tip gets "run" rather than the
        // "last" seen in the first test.
        assertEquals("run", shadowOf(app()).getNextStartedActivity().getStringExtra("run"));
    }
}
