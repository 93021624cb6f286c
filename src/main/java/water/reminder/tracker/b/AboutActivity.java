/*
 * A screen of buttons, each of which opens one of the app's dialogs or prompts. These are the
 * gender and unit option dialogs, a sleep-time wheel, a weight wheel, the drink-target dialog, a
 * bottle picker, a result dialog, the rate prompt, and TipActivity in either of its two modes.
 * Current values are read from Preferences to preselect the dialogs. The time and weight wheels
 * sit inside AlertDialogs whose listeners only close them, so this activity writes nothing back
 * from them. The installed version name is shown, and a slide-out animation plays whenever the
 * screen finishes.
 */
package water.reminder.tracker.b;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.a.TipActivity;
import water.reminder.tracker.dialog.BottleDialog;
import water.reminder.tracker.dialog.OptionDialog;
import water.reminder.tracker.dialog.ResultDialog;
import water.reminder.tracker.dialog.DrinkDialog;
import water.reminder.tracker.dialog.TimeWheelView;
import water.reminder.tracker.dialog.WeightWheelView;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.RateDialog;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Button gender = (Button) findViewById(R.id.gender);
        Button time = (Button) findViewById(R.id.time);
        Button weight = (Button) findViewById(R.id.weight);
        Button seek = (Button) findViewById(R.id.seek);
        Button unit = (Button) findViewById(R.id.unit);
        Button cup = (Button) findViewById(R.id.cup);
        Button notDrinkButton = (Button) findViewById(R.id.notdrink);
        Button rateButton = (Button) findViewById(R.id.pingjia);
        Button resultButton = (Button) findViewById(R.id.relust);
        Button drink = (Button) findViewById(R.id.drink);

        // Every button shares this activity as its listener, and onClick dispatches on the view
        // id.
        drink.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        time.setOnClickListener(this);
        gender.setOnClickListener(this);
        weight.setOnClickListener(this);
        seek.setOnClickListener(this);
        unit.setOnClickListener(this);
        cup.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        notDrinkButton.setOnClickListener(this);


        TextView title = (TextView) findViewById(R.id.title);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "futura.ttf");

        title.setTypeface(typeFace);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        TextView versionText = (TextView) findViewById(R.id.about_app_version);
        versionText.setOnClickListener(this);

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask the PackageManager only for basic package info about this app's own
            // package, which includes versionName.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("v" + packageInfo.versionName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender:
                final OptionDialog genderDialog = new OptionDialog(AboutActivity.this, getString(R.string.gender), getString(R.string.male), getString(R.string.female), Preferences.requireInstance().getGenderName());
                genderDialog.show();
                break;
            case R.id.time:
                // The stored end time is used to preselect the sleep-time wheel.
                final String endTime = Preferences.requireInstance().getEndTime();
                final View timeDialogView = View.inflate(AboutActivity.this, R.layout.activity_time, null);
                timeDialogView.getBackground().setAlpha(0);//0~255透明度值 ，0为完全透明，255为不透明
                //获取控件
                final TimeWheelView timeView = (TimeWheelView) (timeDialogView.findViewById(R.id.startLoopViewData));

                timeView.setTitleName(getString(R.string.sleep_time));
                timeView.setTime(endTime);

                // The dialog is built and held in a final local before the listener is set, so
                // both callbacks can reach it and cancel it.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(timeDialogView).create();
                alertDialog.show();
                timeView.setListenerOKClick(new TimeWheelView.TimeSelectListener() {
                    @Override
                    public void onConfirm(int hour, int minute) {
                        // 拼接的时间串未被使用
                        String hourStr;
                        String minuteStr;
                        if (hour >= 10) {
                            hourStr = hour + "";
                        }
                        if (minute >= 10) {
                            minuteStr = minute + "";
                        }
                        // Both confirm and close do nothing here but cancel the dialog, so the
                        // picked hour and minute are not stored.
                        alertDialog.cancel();
                    }

                    @Override
                    public void onClose() {
                        alertDialog.cancel();
                    }
                });
                break;
            case R.id.weight:
                selectWeightDialog(v);
                break;
            case R.id.seek:
                final DrinkDialog dialog = new DrinkDialog(AboutActivity.this);
                dialog.show();
                break;
            case R.id.unit:
                // The option dialog gets a title, two choices and the current label from
                // Preferences, presumably to mark which choice is selected.
                final OptionDialog unitDialog = new OptionDialog(AboutActivity.this, getString(R.string.unit), getString(R.string.kg_ml), getString(R.string.lbs_fl_oz), Preferences.requireInstance().getWeightUnitLabel());
                unitDialog.show();
                break;
            case R.id.cup:
                // The bottle dialog receives the stored cup list and the volume of the cup
                // currently in use.
                BottleDialog bottleDialog = new BottleDialog(AboutActivity.this, Preferences.requireInstance().getCupList(), Preferences.requireInstance().getNowCupVolume());
                bottleDialog.show();
                break;
            case R.id.notdrink:
                Intent notDrinkIntent = new Intent(AboutActivity.this, TipActivity.class);//TipActivity 为让用户喝出一杯水对话框的Activity
                // "last" is not "run", so TipActivity shows its not-reached-goal panel.
                notDrinkIntent.putExtra("run", "last");
                startActivity(notDrinkIntent);
                break;

            case R.id.relust:
                ResultDialog resultDialog = new ResultDialog(AboutActivity.this, getString(R.string.congratualtions), getString(R.string.congratualtions));
                resultDialog.show();
                break;
            case R.id.drink:

                Intent intent = new Intent(AboutActivity.this, TipActivity.class);//TipActivity 为让用户喝出一杯水对话框的Activity
                // "run" is the value that makes TipActivity show its drink-now panel.
                intent.putExtra("run", "run");
                startActivity(intent);


                break;
            case R.id.back:
                finish();
                break;
            case R.id.pingjia:
                RateDialog.getInstance().maybeShowRateDialog(this);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Hosts the weight wheel in an AlertDialog. The weight and unit type passed to onConfirm are
     * not used, and both callbacks only cancel the dialog.
     */
    public void selectWeightDialog(View view) {
        final View weightDialogView = View.inflate(AboutActivity.this, R.layout.activity_weight, null);
        //获取控件
        final WeightWheelView weightView = (WeightWheelView) (weightDialogView.findViewById(R.id.startLoopViewData));

        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(weightDialogView).create();
        alertDialog.show();
        weightView.setListenerOKClick(new WeightWheelView.WeightPickListener() {
            @Override
            public void onConfirm(float weight, int unitType) {
                alertDialog.cancel();
            }

            @Override
            public void onClose() {
                alertDialog.cancel();
            }
        });
    }
}
