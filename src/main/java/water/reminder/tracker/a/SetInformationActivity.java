/*
 * Runs the setup screen where the user picks gender, wake-up and sleep times, and body weight with
 * its unit. The time and weight pickers are AlertDialogs around wheel views, and each confirmed
 * pick is written to Preferences at once. The start and end hour and minute fields are shared: the
 * time picker sets them, and both the sleep-hour warning and saveSettings build alerts from them.
 * The next button runs saveSettings and then opens StartActivity. saveSettings rewrites gender,
 * times, unit and the cup list, replaces every AlarmScheduler alert, and stores a default cup
 * index. It must finish without throwing for the screen to close.
 */
package water.reminder.tracker.a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.ArrayList;
import java.util.List;

import water.reminder.tracker.dialog.TimeWheelView;
import water.reminder.tracker.dialog.WeightWheelView;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

public class SetInformationActivity extends AppCompatActivity {

    private static final String TAG = "SetInformationActivity";
    private Button nextButton;
    private RadioGroup genderGroup;
    private Typeface typeface;
    private TextView titleText;

    /**
     * Wake-up time used to generate alerts; it stays 8:00 until a start time is confirmed in the
     * picker.
     */
    int startHour = 8, startMinute = 0;

    TextView startTimeText;

    /**
     * Sleep time used to generate alerts; it stays 22:00 until an end time is confirmed in the
     * picker.
     */
    int endHour = 22, endMinute = 0;

    TextView endTimeText;

    /**
     * saveSettings reads the gender from the man image's visibility, so these images are both
     * display and state.
     */
    ImageView manImage, womanImage;

    TextView weightText;

    /**
     * The text shown here is what gets saved as the unit, both on confirm and in saveSettings.
     */
    TextView unitText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_information);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older devices keep the opaque
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        nextButton = (Button) findViewById(R.id.next_button);

        startTimeText = (TextView) findViewById(R.id.start_time);

        endTimeText = (TextView) findViewById(R.id.end_time);

        weightText = (TextView) findViewById(R.id.weight_num);

        genderGroup = (RadioGroup)findViewById(R.id.radiogender);

        manImage = (ImageView)findViewById(R.id.man1);

        unitText = (TextView)findViewById(R.id.text_kg);

        womanImage = (ImageView)findViewById(R.id.woman1);

        titleText = (TextView) findViewById(R.id.title);

        //显示页面的字体样式
        typeface = Typeface.createFromAsset(getAssets(), "futura.ttf");
        titleText.setTypeface(typeface);

        // 选择体重的弹框显示
        weightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                selectWeightDialog (view);
            }
        });

        // 选择开始时间的弹框显示
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the time stored in Preferences, which the start-time confirm
                // branch below keeps in step with the text.
                showTimePicker(view, R.string.wake_up_time, Preferences.requireInstance().getStartTime());
            }
        });

        // 选择结束时间的弹框显示
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(view, R.string.sleep_time, Preferences.requireInstance().getEndTime());
            }
        });
        // 选择体重对应人的图片显示
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // Any other check id leaves both images as they are.
                switch (checkId){
                case R.id.man:
                    manImage.setVisibility(View.VISIBLE);
                    womanImage.setVisibility(View.INVISIBLE);
                    break;

                case R.id.woman:
                    womanImage.setVisibility(View.VISIBLE);
                    manImage.setVisibility(View.INVISIBLE);
                    break;
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings are saved before navigating. If saveSettings throws, for example on a
                // time text that is not HH:mm, the screen stays open.
                saveSettings();
                //跳转到主页
                Intent i = new Intent(SetInformationActivity.this, StartActivity.class);
                startActivity(i);
                overridePendingTransition( R.anim.slide_from_right,R.anim.slide_to_left);
                finish();
            }
        });


    }

    // 选体重对应框显示
    public void selectWeightDialog(View view) {
        View weightView = View.inflate(this, R.layout.activity_weight, null);

        WeightWheelView wheel = (WeightWheelView) weightView.findViewById(R.id.startLoopViewData);

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(weightView).create();

        dialog.show();

        wheel.setListenerOKClick(new WeightWheelView.WeightPickListener() {

            @Override
            public void onClose () {
                dialog.cancel();
            }

            @Override
            public void onConfirm (float weight, int unitPosition) {
                dialog.cancel();

                // Position 0 is taken as kilograms and every other position as pounds.
                if (unitPosition == 0) { // kg
                    unitText.setText(R.string.kg);
                } else { // lbs
                    unitText.setText(R.string.lbs);
                }

                //Save Unit
                Preferences.requireInstance().setUnit(unitText.getText()+"");

                // Here the weight is shown truncated, so 65.7 shows as "65" while 65.7 is stored,
                // and saveSettings keeps the stored value.
                if (Formats.isMetric()) {
                    weightText.setText(((int)weight) + "");
                } else {
                    weightText.setText(String.valueOf(weight));
                }
                //Save Weight
                Preferences.requireInstance().setWeight(weight);
            }
        });
    }


    /**
     * 选时间的弹框
     */
    public final void showTimePicker(final View anchorView, int resName, String presetTime) {
        View timeView = View.inflate(this, R.layout.activity_time, null);
        // Alpha 0 makes the inflated layout's background fully transparent, so only the wheel's
        // own drawing shows.
        timeView.getBackground().setAlpha(0);

        TimeWheelView wheel = (TimeWheelView) timeView.findViewById(R.id.startLoopViewData);
        wheel.setTitleName(getString(resName));
        // presetTime is the stored HH:mm string the wheel starts at.
        wheel.setTime(presetTime);

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(timeView).create();

        dialog.show();
        wheel.setListenerOKClick(new TimeWheelView.TimeSelectListener() {

            @Override
            public void onClose() {
                dialog.cancel();
            }

            @Override
            public void onConfirm(int hour, int minute) {
                String hStr, mStr;
                // Each part is padded to two digits, so hour 7 and minute 5 become "07:05", the
                // HH:mm form that saveSettings later parses for hours.
                if (hour < 10)
                    hStr = "0" + hour;
                else
                    hStr = hour + "";
                if (minute < 10)
                    mStr = "0" + minute;
                else
                    mStr = minute + "";

                dialog.cancel();

                // The id of the clicked text view picks which time to update. Any other id only
                // closes the dialog.
                switch (anchorView.getId()) {
                    case R.id.start_time:
                        startHour = hour;
                        startMinute = minute;
                        startTimeText.setText(hStr + ":" + mStr);
                        // Saved at once so that reopening the picker starts from this value.
                        // saveSettings writes it again from the text.
                        Preferences.requireInstance().setStartTime(startTimeText.getText()+"");
                        // The warning is shown after saving and only informs the user. The chosen
                        // time is kept either way.
                        if (hasSleepHourWarning()) {
                            showSleepWarning();
                        }
                        break;
                    case R.id.end_time:
                        endHour = hour;
                        endMinute = minute;
                        endTimeText.setText(hStr + ":" + mStr);
                        //Save End Time
                        Preferences.requireInstance().setEndTime(endTimeText.getText()+"");
                        if (hasSleepHourWarning()) {
                            showSleepWarning();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 保存设置
     */
    private void saveSettings(){
        //Save Gender
        if(manImage.getVisibility() == View.VISIBLE){
            // Gender is 1 only when the man image is visible and 0 in every other case, including
            // when neither option was picked.
            Preferences.requireInstance().setGender(1);
        } else {
            Preferences.requireInstance().setGender(0);
        }

        //Save Start Time
        Preferences.requireInstance().setStartTime(startTimeText.getText()+"");
        //Save End Time
        Preferences.requireInstance().setEndTime(endTimeText.getText()+"");
        //Save Unit
        Preferences.requireInstance().setUnit(unitText.getText()+"");
        // The weight is the one the picker stored (70 by default), not the text, which may be
        // truncated.

        //Save CupList
        ArrayList<Float> cupList = new ArrayList<>();
        // Five default cup sizes, 100 to 500 in steps of 100, converted by Formats.toFluidOunces
        // when the units are not metric. The index chosen below points into this list.
        if (Formats.isMetric()) {
            cupList.add(100f);
            cupList.add(200f);
            cupList.add(300f);
            cupList.add(400f);
            cupList.add(500f);
        } else {
            cupList.add(Formats.toFluidOunces(100f));
            cupList.add(Formats.toFluidOunces(200f));
            cupList.add(Formats.toFluidOunces(300f));
            cupList.add(Formats.toFluidOunces(400f));
            cupList.add(Formats.toFluidOunces(500f));
        }
        Preferences.requireInstance().setCupList(cupList);

        // These parses run before deleteAll, so an hour part that does not parse throws
        // NumberFormatException here and the existing alerts are left untouched.
        Integer.parseInt(Formats.extractHours(startTimeText.getText()+""));
        Integer.parseInt(Formats.extractHours(endTimeText.getText()+""));

        //Setting notifs
        AlarmScheduler.getInstance(this).deleteAll();

        // Alerts are built from the start and end fields rather than the text views.
        List<Alert> alerts = AlarmScheduler.generateAlerts(startHour, startMinute, endHour, endMinute);
        for (Alert a : alerts) {
            AlarmScheduler.getInstance(this).insertAlert(a);
        }
        // The new alerts are rescheduled only after all of them are inserted.
        AlarmScheduler.getInstance(this).rescheduleAll();

        //NowCup
        float perReminder = Preferences.requireInstance().getDrinkNum() / alerts.size();

        // The chosen cup is the smallest one holding at least one reminder's share, with index 4
        // for anything above the fourth size. Example in metric: a drink target of 2000 over 10
        // alerts gives 200, which is not at most 100 but is at most 200, so the index is 1.
        int cup = 0;
        if(perReminder <= cupList.get(0)){
            cup =0;
        } else if ((perReminder > cupList.get(0)) && (perReminder <= cupList.get(1))){
            cup = 1;
        } else if ((perReminder > cupList.get(1)) && (perReminder <= cupList.get(2))) {
            cup = 2;
        } else if ((perReminder > cupList.get(2)) && (perReminder <= cupList.get(3))){
            cup = 3;
        } else {
            cup = 4;
        }
        Preferences.requireInstance().setNowCup(cup);
    }

    /**
     * True when any generated alert falls between 00:00 and 06:00 inclusive: hours 0 to 5 at any
     * minute, or exactly 6:00. An alert at 6:01 does not count.
     */
    private boolean hasSleepHourWarning() {
        List<Alert> alerts = AlarmScheduler.generateAlerts(startHour, startMinute, endHour, endMinute);
        for (Alert a : alerts) {
            if (a.hour >=0 && a.hour < 6) {
                return true;
            } else if (a.hour == 6 && a.minute == 0) {
                return true;
            }
        }
        return false;
    }

    private void showSleepWarning() {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.wake_up_sleep));
        dialog.setMessage(getResources().getString(R.string.with_this_time_setting_notifications_will_stay_on_when_you_are_in_sleep_mode_please_make_sure_this_is_what_you_want));
        // OK only closes the dialog, because the time that caused the warning is already saved.
        dialog.setButton(getResources().getString(R.string.ok1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
