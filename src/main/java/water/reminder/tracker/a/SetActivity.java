/*
 * Settings screen for reminder, body and unit preferences. onCreate binds the views and registers
 * this activity as the click listener for each one. onResume and every confirmed dialog repaint
 * the screen through refreshViews from the Preferences singleton. onClick dispatches on view id:
 * most rows open a dialog whose listener writes the new value to Preferences, refreshes the screen
 * and then dismisses the dialog. Changing the unit also converts the stored cup sizes, the daily
 * target, the weight and each logged entry. Back and finish share a slide-out animation.
 */
package water.reminder.tracker.a;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.ArrayList;
import java.util.List;

import water.reminder.tracker.AppApplication;
import water.reminder.tracker.b.AboutActivity;
import water.reminder.tracker.b.ReminderActivity;
import water.reminder.tracker.dialog.DrinkDialog;
import water.reminder.tracker.dialog.OptionDialog;
import water.reminder.tracker.dialog.TimeWheelView;
import water.reminder.tracker.dialog.WeightWheelView;
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

public class SetActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout soundsLayout, genderLayout, weightLayout, unitLayout, drinkLayout;
    private RelativeLayout reminderLayout, startTimeLayout, bedTimeLayout;
    private TextView soundText, weightText, genderText, drinkText, unitText, startTimeText, endTimeText;
    private CheckBox enableCheck, furtherCheck;
    private ImageView backButton;

    /**
     * Resolved when the activity object is built, so Preferences must already be set up.
     * AppApplication.onCreate calls Preferences.init, and the application's onCreate runs before
     * any activity is created.
     */
    public Preferences settings = Preferences.requireInstance();
    /**
     * Uses the application context that AppApplication stores, not this activity, so the
     * repository does not hold onto the activity.
     */
    public LogRepository logStore = LogRepository.getInstance(AppApplication.appContext);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        unitText = (TextView) findViewById(R.id.unit);
        weightText = (TextView) findViewById(R.id.weightnum);
        genderText = (TextView) findViewById(R.id.genderText);
        drinkText = (TextView) findViewById(R.id.drinknum);
        endTimeText = (TextView) findViewById(R.id.endtime);
        startTimeText = (TextView) findViewById(R.id.starttme);
        soundText = (TextView) findViewById(R.id.sound);
        enableCheck = (CheckBox) findViewById(R.id.Enable);
        furtherCheck = (CheckBox) findViewById(R.id.further);
        // Every clickable view shares this activity as its listener; onClick tells them apart by
        // id, so a view added here also needs a matching case there.
        enableCheck.setOnClickListener(this);
        furtherCheck.setOnClickListener(this);
        soundsLayout = (RelativeLayout) findViewById(R.id.sounds);
        soundsLayout.setOnClickListener(this);
        genderLayout = (RelativeLayout) findViewById(R.id.gender);
        genderLayout.setOnClickListener(this);
        weightLayout = (RelativeLayout) findViewById(R.id.weight);
        weightLayout.setOnClickListener(this);
        unitLayout = (RelativeLayout) findViewById(R.id.mUnit);
        unitLayout.setOnClickListener(this);
        drinkLayout = (RelativeLayout) findViewById(R.id.drink);
        drinkLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        reminderLayout = (RelativeLayout) findViewById(R.id.reminder_schedule);
        reminderLayout.setOnClickListener(this);
        startTimeLayout = (RelativeLayout) findViewById(R.id.start_time);
        startTimeLayout.setOnClickListener(this);
        bedTimeLayout = (RelativeLayout) findViewById(R.id.bed_time);
        bedTimeLayout.setOnClickListener(this);
        // Kept as a local because nothing but its click is needed later.
        LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.about_btn);
        aboutLayout.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repainting on each resume shows values changed on other screens, such as the reminder
        // schedule, when the user comes back.
        refreshViews();
    }


    /**
     * Reads every displayed value from settings. Each dialog calls it after saving, so the screen
     * always reflects what was stored.
     */
    public final void refreshViews() {
        genderText.setText(settings.getGenderName());
        // When isMetric() is true, weight and target are cut to whole numbers (72.6 shows as
        // 72); otherwise roundToOneDecimal keeps one decimal.
        if(Formats.isMetric()){
            weightText.setText((int) settings.getWeight() + " " + settings.getUnit());
            drinkText.setText((int) settings.getDrinkNum() + " " + settings.getVolumeUnit());
        }else{
            weightText.setText(Formats.roundToOneDecimal(settings.getWeight()) + " " + settings.getUnit());
            drinkText.setText(Formats.roundToOneDecimal(settings.getDrinkNum()) +" "  + settings.getVolumeUnit());
        }
        // Times are shown as stored; showTimePicker writes them as zero-padded "HH:mm".
        startTimeText.setText(settings.getStartTime());
        endTimeText.setText(settings.getEndTime());
        unitText.setText(settings.getWeightUnitLabel());
        soundText.setText(settings.getSound());
        // setChecked does not fire the OnClickListener, so restoring these checkboxes does not
        // rewrite the preferences.
        enableCheck.setChecked(settings.isReminderEnabled());
        furtherCheck.setChecked(settings.isFurtherEnabled());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.weight:
                selectWeightDialog(v);
                break;
            case R.id.sounds:// sound setting
                // Two-choice dialog with the stored sound preselected. On confirm the chosen label
                // itself is committed under "sound".
                OptionDialog soundDialog = new OptionDialog(this, getString(R.string.sound), getString(R.string.system), getString(R.string.water), settings.getSound());
                soundDialog.listener = new OptionDialog.OnOptionListener() {
                    @Override
                    public void onConfirm(String text, int index) {
                        settings.prefs.edit().putString("sound", text).commit();
                        refreshViews();
                        soundDialog.cancel();
                    }

                    @Override
                    public void onCancel() {
                        soundDialog.cancel();
                    }
                };
                soundDialog.show();
                break;
            case R.id.gender:
                OptionDialog genderDialog = new OptionDialog(this, getString(R.string.gender), getString(R.string.male), getString(R.string.female), settings.getGenderName());
                genderDialog.listener = new OptionDialog.OnOptionListener() {
                    @Override
                    public void onConfirm(String text, int index) {
                        // Only an exact match with the male string stores 1; any other text stores
                        // 0.
                        if (text.equals(getApplicationContext().getResources().getString(R.string.male))) {
                            settings.setGender(1);
                        } else {
                            settings.setGender(0);
                        }
                        refreshViews();
                        genderDialog.cancel();
                    }

                    @Override
                    public void onCancel() {
                        genderDialog.cancel();
                    }
                };
                genderDialog.show();
                break;
            case R.id.mUnit:
                // The current choice comes from the displayed unit label. In onConfirm, index
                // marks the end of the text prefix that is compared with and saved as the unit.
                OptionDialog unitDialog = new OptionDialog(this, getString(R.string.unit), getString(R.string.kg_ml), getString(R.string.lbs_fl_oz), String.valueOf(unitText.getText()));
                unitDialog.listener = new OptionDialog.OnOptionListener() {
                    @Override
                    public void onConfirm(String text, int index) {

                        List<LogEntry> entries = logStore.getAllEntries();
                        // Conversion runs only when the picked unit differs from the stored one,
                        // so picking the current unit again does not convert values twice.
                        if(!settings.getUnit().equals(text.substring(0, index))){
                            // isMetric() decides the direction: true converts to fluid ounces
                            // and pounds, false converts to millilitres and kilograms.
                            if(Formats.isMetric()){
                                // Every cup size is converted one by one into a new list.
                                ArrayList<Float> cups = settings.getCupList();
                                ArrayList newCups = new ArrayList();
                                for(int i = 0; i < cups.size(); i++){
                                    newCups.add(Formats.toFluidOunces(cups.get(i)));
                                }
                                settings.setCupList(newCups);
                                settings.setDrinkNum(Formats.toFluidOunces(settings.getDrinkNum()));
                                settings.setWeight(Formats.toPounds(settings.getWeight()));
                                // Each log entry's volume and cup volume are converted and written
                                // back by rowId, one update per entry.
                                for(int i = 0; i < entries.size(); i++){
                                    entries.get(i).volume = Formats.toFluidOunces(entries.get(i).volume);
                                    entries.get(i).cupVolume = Formats.toFluidOunces(entries.get(i).cupVolume);
                                    logStore.updateEntry(entries.get(i).rowId, entries.get(i));
                                }
                            }else{
                                // Going back, the first five cups are reset to 100, 200, 300, 400
                                // and 500 rather than converted, and only cups from index 5 onward
                                // are converted. A list with fewer than five cups therefore ends
                                // up with exactly these five.
                                ArrayList<Float> cups = settings.getCupList();
                                ArrayList newCups = new ArrayList();
                                newCups.add(100f);
                                newCups.add(200f);
                                newCups.add(300f);
                                newCups.add(400f);
                                newCups.add(500f);
                                for(int i = 5; i < cups.size(); i++){
                                    newCups.add(Formats.toMilliliters(cups.get(i)));
                                }
                                settings.setCupList(newCups);
                                settings.setDrinkNum(Formats.toMilliliters(settings.getDrinkNum()));
                                settings.setWeight(Formats.toKilograms(settings.getWeight()));
                                for(int i = 0; i < entries.size(); i++){
                                    entries.get(i).volume = Formats.toMilliliters(entries.get(i).volume);
                                    entries.get(i).cupVolume = Formats.toMilliliters(entries.get(i).cupVolume);
                                    logStore.updateEntry(entries.get(i).rowId, entries.get(i));
                                }
                            }
                        }
                        // The unit is saved after any conversion, and it is saved even when it did
                        // not change.
                        settings.setUnit(text.substring(0, index));
                        refreshViews();
                        unitDialog.cancel();
                    }

                    @Override
                    public void onCancel() {
                        unitDialog.cancel();
                    }
                };
                unitDialog.show();
                break;
            case R.id.drink:
                final DrinkDialog drinkDialog = new DrinkDialog(this);
                drinkDialog.listener = new DrinkDialog.DrinkDialogListener() {

                    @Override
                    public void onConfirm(String num) {
                        // The typed text goes through Float.valueOf, which throws
                        // NumberFormatException for non-numeric text. The value is stored as is,
                        // in whatever unit is current.
                        Preferences.requireInstance().setDrinkNum(Float.valueOf(num));

                        refreshViews();
                        drinkDialog.cancel();
                    }

                    @Override
                    public void onClose() {
                        drinkDialog.cancel();
                    }
                };
                drinkDialog.show();
                break;
            case R.id.reminder_schedule:
                // Opens forward with a right-to-left slide, the reverse of the slide that finish
                // uses.
                startActivity(new Intent(this, ReminderActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.start_time:
                // Both time rows share one picker. The clicked view passed in decides which
                // preference the result goes to.
                showTimePicker(v, R.string.wake_up_time, Preferences.requireInstance().getStartTime());
                break;
            case R.id.bed_time:
                showTimePicker(v, R.string.sleep_time, Preferences.requireInstance().getEndTime());
                break;
            case R.id.Enable:
                Preferences preferences = Preferences.requireInstance();
                // The CheckBox has already toggled when its click listener runs, so isChecked is
                // the new state. It is committed as 1 or 0 under "Enable".
                if(enableCheck.isChecked()){
                    preferences.prefs.edit().putInt("Enable", 1).commit();
                }else{
                    preferences.prefs.edit().putInt("Enable", 0).commit();
                }
                break;
            case R.id.further:
                // This reuses the local declared in the Enable case, since switch cases share one
                // scope. It must be assigned here because that declaration's initializer ran only
                // in the Enable case.
                preferences = Preferences.requireInstance();
                if(furtherCheck.isChecked()){
                    preferences.prefs.edit().putInt("Further", 1).commit();
                }else{
                    preferences.prefs.edit().putInt("Further", 0).commit();
                }
                break;
            case R.id.about_btn:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
        }
    }
    @Override
    public void finish(){
        // The slide animation is applied on every finish, including the back button and the back
        // key.
        super.finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and goes through finish() for the slide; other keys keep their
        // usual handling.
        if(keyCode ==  KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The dialog is shown before the listener is attached. On confirm, unit 0 stores the kg label
     * and anything else stores lbs. Only weight and unit are written; cups, target and log entries
     * are left unchanged, unlike the unit dialog.
     */
    public void selectWeightDialog(final View v) {
        View view = View.inflate(this, R.layout.activity_weight, null);
        WeightWheelView wheel = (WeightWheelView) view.findViewById(R.id.startLoopViewData);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.show();
        wheel.setListenerOKClick(new WeightWheelView.WeightPickListener() {
            @Override
            public void onConfirm(float weight, int unit) {
                dialog.cancel();
                if (unit == 0) {
                    settings.setWeight(weight);
                    settings.setUnit(getApplicationContext().getString(R.string.kg));
                }else{
                    settings.setWeight(weight);
                    settings.setUnit(getApplicationContext().getString(R.string.lbs));
                }
                refreshViews();
            }

            @Override
            public void onClose() {
                dialog.cancel();
            }
        });
    }


    private void showTimePicker(final View v, int title, final String presetTime) {
        View view = View.inflate(this, R.layout.activity_time, null);
        // Alpha 0 makes the layout's background drawable fully transparent.
        view.getBackground().setAlpha(0);
        TimeWheelView wheel = (TimeWheelView) view.findViewById(R.id.startLoopViewData);
        wheel.setTitleName(getString(title));
        // Preset with the stored time so the wheel opens on the current value.
        wheel.setTime(presetTime);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.show();
        wheel.setListenerOKClick(new TimeWheelView.TimeSelectListener() {
            @Override
            public void onConfirm(int hour, int minute) { // zero-pad the picked hour and minute
                String hourText;
                String minuteText;
                // Each field is padded to two digits. Example: hour 7 and minute 5 give "07" and
                // "05", saved as "07:05".
                if (hour < 10) {
                    hourText = "0" + String.valueOf(hour);
                } else {
                    hourText = String.valueOf(hour);
                }
                if (minute < 10) {
                    minuteText = "0" + String.valueOf(minute);
                } else {
                    minuteText = String.valueOf(minute);
                }



                // The dialog is dismissed before saving.
                dialog.cancel();
                // A view id other than the two time rows saves nothing, but the screen is still
                // refreshed.
                switch (v.getId()) {
                    case R.id.start_time:
                        Preferences.requireInstance().setStartTime(hourText + ":" + minuteText);
                        break;
                    case R.id.bed_time:
                        Preferences.requireInstance().setEndTime(hourText + ":" + minuteText);
                        break;
                }
                refreshViews();
            }

            @Override
            public void onClose() {
                dialog.cancel();
            }
        });
    }

}
