/*
 * Base class for the screen tests: it seeds preferences, logs drinks and reminders, sums today's
 * intake and reads view texts. The open helper calls prefs() first so each activity starts with
 * the defaults in place.
 */
package water.reminder.tracker.b;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import water.reminder.tracker.AppBase;
import water.reminder.tracker.ReminderFixtures;
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;

/** Shared setup: cups 100..500 ml with 300 current, a 2000 ml goal, the guide mask already seen. */
abstract class Screens extends AppBase {

    Preferences prefs() {
        Preferences p = Preferences.requireInstance();
        // An empty stored cup list means the defaults were never written, so they are written
        // once; a test's own changes after its first prefs() call survive later calls.
        if (p.prefs.getString("Cup", "").isEmpty()) {
            p.setCupList(new ArrayList<>(Arrays.asList(100f, 200f, 300f, 400f, 500f)));
            p.setNowCup(2);
            p.setDrinkNum(2000);
            p.setMaskEnabled(true);
        }
        return p;
    }

    void drink(float volume, long time) {
        LogEntry entry = new LogEntry();
        // Volume equals cup volume, so each entry is one full cup of that size.
        entry.volume = entry.cupVolume = volume;
        entry.time = time;
        LogRepository.getInstance(app()).save(entry);
    }

    void remindAt(int hour, int minute) {
        ReminderFixtures.alert(hour, minute, ReminderFixtures.EVERY_DAY, true);
    }

    float today() {
        float sum = 0;
        // Only what the repository counts as today is summed, so a drink dated a day back adds
        // nothing.
        for (LogEntry e : LogRepository.getInstance(app()).getTodayEntries()) {
            sum += e.volume;
        }
        return sum;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        prefs();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
