/*
 * Shows today's drink log as a list along with the next reminder time, and lets the user edit or
 * delete an entry through EntryDialog. loadEntries runs from onCreate and again from onResume, so
 * entries and adapter are rebuilt from LogRepository each time the screen comes to the front.
 * onResume also refreshes the next-alarm text. Item clicks keep the tapped position and write each
 * save or deletion both to the repository and to the in-memory entries list. Each then recomputes
 * today's total to update the Result counter in Preferences. Leaving by the down arrow or Back
 * goes through finish, which plays a slide-down animation.
 */
package water.reminder.tracker.b;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.List;

import water.reminder.tracker.adapter.NextTimeAdapter;
import water.reminder.tracker.dialog.EntryDialog;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

public class NextActivity extends AppCompatActivity {

    private Typeface righteousFont;
    private Typeface futuraFont;
    private TextView titleView;
    private TextView nextTimeView;
    private ListView nextList;

    private ImageView tipImage;
    private TextView tipText;

    /**
     * Today's entries as last loaded. The item click callbacks index into this list by position,
     * so it must stay in step with what the adapter shows.
     */
    private List<LogEntry> entries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);
        // initViews must come first, because loadEntries uses the tip views and the list that are
        // found there.
        initViews();
        loadEntries();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadEntries();
        // This is read on every resume rather than once in onCreate, so the label shows the
        // scheduler's state each time the screen is shown.
        long nextTime = AlarmScheduler.getInstance(getApplicationContext()).nextAlarmMillis();
        String nextTimeString = Formats.formatTime(nextTime);
        nextTimeView.setText(nextTimeString);
    }

    private void initViews() {
        // The translucent status bar flag exists only from KitKat, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        titleView = (TextView) findViewById(R.id.title);
        nextTimeView = (TextView) findViewById(R.id.next_time);
        nextList = (ListView) findViewById(R.id.next_list);

        tipImage = (ImageView) findViewById(R.id.tip1);
        tipText = (TextView) findViewById(R.id.tip2);

        AssetManager assetManager = getAssets();
        righteousFont = Typeface.createFromAsset(assetManager, "righteous.ttf");
        futuraFont = Typeface.createFromAsset(assetManager, "futura.ttf");
        titleView.setTypeface(futuraFont);
        nextTimeView.setTypeface(righteousFont);

        // The down arrow closes the screen through the overridden finish, so it gets the same exit
        // animation as Back.
        ImageView down = (ImageView) findViewById(R.id.down);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Replaced on every loadEntries call. The callbacks read this field when they run, so they
     * update whichever adapter is current.
     */
    private NextTimeAdapter adapter;

    /**
     * Queries today's entries and shows the empty-list tip only when there are none. Each call
     * also installs a new adapter and a new item click listener.
     */
    private void loadEntries() {
        entries = LogRepository.getInstance(this).getTodayEntries();
        if (!entries.isEmpty()) {
            tipImage.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        } else {
            tipImage.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
        }
        adapter = new NextTimeAdapter(entries, getApplicationContext());
        nextList.setAdapter(adapter);
        final NextActivity activity = this;
        nextList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The dialog edits entries.get(position). The position captured at click time is
                // reused by the save and delete callbacks, so the list must not be reordered while
                // the dialog is open.
                final EntryDialog dialog = new EntryDialog(activity, entries.get(position));
                dialog.listener = new EntryDialog.EntryDialogListener() {
                    @Override
                    public void onSave(LogEntry newEntry) {
                        // Writes the new entry to the database under the stored rowId. Only the
                        // volume is then copied into the in-memory entry, so the list can redraw
                        // without another query.
                        LogRepository.getInstance(activity)
                                .updateEntry(entries.get(position).rowId, newEntry);
                        Log.d("nextActivtiy-vol","---------"+newEntry.volume);
                        // The old volume is kept before it is overwritten, because the check below
                        // needs it to rebuild the total as it was before this save.
                        final float oldVolume = entries.get(position).volume;
                        entries.get(position).volume=newEntry.volume;
                        adapter.setItems(entries);
                        // Result is read before the total is recomputed. The total comes from a
                        // fresh query, so it includes this save. With entries of 250 and 300 and a
                        // goal of 500, the total of 550 reaches the goal and Result rises by one;
                        // a save while the goal was already reached leaves it as it is. Below the
                        // goal, Result drops to 0.
                        int result = Preferences.requireInstance().getResult();
                        List<LogEntry> logEntries = LogRepository.getInstance(activity).getTodayEntries();
                        float drinkSum = 0;
                        for (int j = 0; j < logEntries.size(); j++) {
                            drinkSum += logEntries.get(j).volume;
                        }
                        if (drinkSum >= Preferences.requireInstance().getDrinkNum()) {
                            // Subtracting the new volume and adding back the old one gives the
                            // total before this save. For example, with a goal of 500, changing an
                            // entry from 200 to 300 makes the total 550, and the earlier total of
                            // 450 was under the goal, so Result goes up.
                            if (drinkSum - newEntry.volume + oldVolume < Preferences.requireInstance().getDrinkNum()) {
                                Preferences.requireInstance().setResult(result + 1);
                            }
                        } else {
                            Preferences.requireInstance().setResult(0);
                        }

                        dialog.cancel();
                    }

                    @Override
                    public void onDelete(long rowId) {
                        // The entry is removed from the list before the row is deleted straight
                        // through the repository's helper, by _id in the log table.
                        entries.remove(position);
                        LogRepository.getInstance(activity)
                                .helper.getWritableDatabase()
                                .delete("log",
                                        "_id = ?",
                                        new String[]{String.valueOf(rowId)});

                        adapter.setItems(entries);
                        // The total comes from a fresh query, so it no longer includes the deleted
                        // row.
                        List<LogEntry> logEntries = LogRepository.getInstance(activity).getTodayEntries();
                        float drinkSum = 0;
                        for (int j = 0; j < logEntries.size(); j++) {
                            drinkSum += logEntries.get(j).volume;
                        }
                        // A deletion never reaches the goal, so a goal still met keeps Result;
                        // below the goal, Result drops to 0.
                        if (drinkSum < Preferences.requireInstance().getDrinkNum()) {
                            Preferences.requireInstance().setResult(0);
                        }
                        // Once the last entry is gone, view setup and loading run again, so the
                        // empty-list tip becomes visible.
                        if (entries.size() == 0) {
                            initViews();
                            loadEntries();
                        }
                        dialog.cancel();
                    }

                    @Override
                    public void onCancel() {
                        dialog.cancel();
                    }
                };
                dialog.show();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, this sets the slide-down exit animation for the closing
        // screen.
        overridePendingTransition(R.anim.slide_form_up, R.anim.slide_to_down);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops here and is routed through finish to keep the exit animation; other keys
        // keep their usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
