/*
 * Checks that the week history screen sets each weekday bar's target to that day's intake as a
 * percent of the 2000 ml goal that Screens sets. The test builds this week's Monday at midnight
 * and logs drinks on today, on one other day, and just before that Monday. It then reads each
 * Column's private targetValue by reflection.
 */
package water.reminder.tracker.b;

import android.content.Intent;

import com.zshsb.water.cypw.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;

import water.reminder.tracker.columnview.Column;

import static org.junit.Assert.assertEquals;

public class HistoryActivityTest extends Screens {

    private static final int[] BARS = {R.id.history_mon, R.id.history_tue, R.id.history_wed,
            R.id.history_thu, R.id.history_fri, R.id.history_sat, R.id.history_sun};

    @Test
    public void eachDaysBarIsItsIntakeInPercentOfTheGoal() throws Exception {
        Calendar monday = Calendar.getInstance();
        // Maps Calendar's Sunday=1..Saturday=7 to days since Monday: Monday (2) gives (2+5)%7=0,
        // and Sunday (1) gives 6.
        int today = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        monday.add(Calendar.DAY_OF_MONTH, -today);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        // The second day must differ from today, so it is Sunday when today is Monday, and Monday
        // otherwise.
        int other = today == 0 ? 6 : 0;
        drink(1000, day(monday, today));
        drink(500, day(monday, other));
        drink(1000, day(monday, other) + 3600000L);
        // Last Sunday's last moment belongs to the week before.
        drink(2000, monday.getTimeInMillis() - 1);
        HistoryActivity history = open(HistoryActivity.class, new Intent());
        Field target = Column.class.getDeclaredField("targetValue");
        target.setAccessible(true);
        for (int i = 0; i < 7; i++) {
            // 1000 of 2000 ml is 50; 500 + 1000 ml on the other day is 75; each remaining day
            // shows 0, since the 2000 ml entry falls in the week before.
            int expected = i == today ? 50 : i == other ? 75 : 0;
            assertEquals("day " + i, expected, target.getInt(history.findViewById(BARS[i])));
        }
    }

    /**
     * Clones the calendar so the shared Monday is not moved by the addition.
     */
    private static long day(Calendar monday, int days) {
        Calendar at = (Calendar) monday.clone();
        at.add(Calendar.DAY_OF_MONTH, days);
        return at.getTimeInMillis();
    }
}
