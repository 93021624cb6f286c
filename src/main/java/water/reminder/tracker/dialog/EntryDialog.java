package water.reminder.tracker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zshsb.water.cypw.R;

import java.util.ArrayList;

import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

/**
 * Dialog for changing the amount of one logged drink to another cup size, or deleting it. None of
 * its controls dismiss it, so the listener must call cancel() or dismiss() itself.
 */
public final class EntryDialog extends Dialog {

    private Activity activity;
    private LogEntry entry;
    public EntryDialogListener listener;

    private RadioGroup sizeGroup;
    private Button saveButton;
    private Button deleteButton;
    private ImageView closeView;

    public EntryDialog(Activity activity, LogEntry entry) {
        super(activity);
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_entry);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
        sizeGroup = (RadioGroup) findViewById(R.id.entry_sizes);
        saveButton = (Button) findViewById(R.id.save);
        deleteButton = (Button) findViewById(R.id.delete);
        closeView = (ImageView) findViewById(R.id.close);

        // One choice per stored cup size, each carrying its volume as its tag.
        ArrayList cupList = Preferences.requireInstance().getCupList();
        for (int i = 0; i < cupList.size(); i++) {
            float volume = (Float) cupList.get(i);
            RadioButton sizeButton = new RadioButton(activity);
            sizeButton.setTag(volume);
            // Whole numbers with isMetric(), otherwise one decimal, as the log list shows
            // amounts.
            if (Formats.isMetric()) {
                sizeButton.setText((int) volume + Preferences.requireInstance().getVolumeUnit());
            } else {
                sizeButton.setText(Formats.roundToOneDecimal(volume) + Preferences.requireInstance().getVolumeUnit());
            }
            sizeGroup.addView(sizeButton);
            // Checked after addView, so the group gives the button an id and tracks it as the
            // checked one. An amount matching no cup size leaves nothing checked.
            if (volume == entry.volume) {
                sizeButton.setChecked(true);
            }
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, the entry's own amount is kept.
                float volume = entry.volume;
                View checked = sizeGroup.findViewById(sizeGroup.getCheckedRadioButtonId());
                if (checked != null) {
                    volume = (Float) checked.getTag();
                }
                // Only the amount changes. The caller writes volume, time and cupVolume by the
                // old entry's rowId, so time and cupVolume are carried over unchanged.
                LogEntry newEntry = new LogEntry();
                newEntry.volume = volume;
                newEntry.time = entry.time;
                newEntry.cupVolume = entry.cupVolume;
                if (listener != null) {
                    listener.onSave(newEntry);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(entry.rowId);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public interface EntryDialogListener {
        void onSave(LogEntry newEntry);

        void onDelete(long rowId);

        void onCancel();
    }
}
