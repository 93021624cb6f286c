package water.reminder.tracker.b;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.zshsb.water.cypw.R;

import java.util.Calendar;
import java.util.List;

import water.reminder.tracker.columnview.Column;
import water.reminder.tracker.model.DatabaseHelper;
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;

/**
 * Shows the current week's intake as one bar per day, Monday to Sunday, each as a percent of the
 * daily goal.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Column ids in DatabaseHelper.Weekday order, so Weekday.ordinal() indexes this array.
     */
    private static final int[] COLUMN_IDS = {
            R.id.history_mon,
            R.id.history_tue,
            R.id.history_wed,
            R.id.history_thu,
            R.id.history_fri,
            R.id.history_sat,
            R.id.history_sun
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Monday of this week at local midnight. DAY_OF_WEEK counts Sunday as 1 and Monday as 2,
        // so (DAY_OF_WEEK + 5) % 7 is the number of days since Monday, whatever the locale's first
        // day of the week is.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));

        DatabaseHelper helper = LogRepository.getInstance(this).helper;
        float goal = Preferences.requireInstance().getDrinkNum();
        for (DatabaseHelper.Weekday day : DatabaseHelper.Weekday.values()) {
            // Each day is the half-open range [start, next midnight). Adding a calendar day rather
            // than 24 h keeps the days right across a daylight saving change.
            long start = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long end = calendar.getTimeInMillis();

            List<LogEntry> entries = helper.loadLogs(start, end);
            float sum = 0;
            for (int i = 0; i < entries.size(); i++) {
                sum += entries.get(i).volume;
            }
            // Truncated percent of the goal: 1000 of 2000 gives 50. Days without drinks give 0,
            // which Column draws as its short empty bar.
            Column column = (Column) findViewById(COLUMN_IDS[day.ordinal()]);
            column.setData((int) (sum / goal * 100));
        }
    }

    /**
     * MainActivity opens this screen sliding in from the left, so every exit, including the
     * system Back key, slides back out the other way.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
