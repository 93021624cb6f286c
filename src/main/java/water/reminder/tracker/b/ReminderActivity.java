/*
 * Lists the saved reminder alerts from AlarmScheduler in an expandable list and lets the user add
 * one through a time-wheel dialog. setupList loads the alerts, builds a new ReminderAdapter and
 * rebinds the back and add buttons. It runs in onCreate and again after each confirmed time, so a
 * new alert appears without leaving the screen. A new alert repeats on all seven days and is
 * inserted only if no stored alert has the same hour and minute. Both the Back key and the back
 * button leave through finish, which plays a slide-to-right animation.
 */
package water.reminder.tracker.b;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.List;

import water.reminder.tracker.adapter.ReminderAdapter;
import water.reminder.tracker.dialog.TimeWheelView;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.model.AlarmScheduler;

public class ReminderActivity extends AppCompatActivity {


    private TextView titleView;
    private ExpandableListView alertList;

    private ImageView backButton;
    private ImageView addButton;
    private List<Alert> alerts;
    private ReminderAdapter adapter;
    private static final String TAG = "ReminderActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        titleView = (TextView) findViewById(R.id.title);
        alertList = (ExpandableListView) findViewById(R.id.alert_list);
        backButton = (ImageView) findViewById(R.id.back);
        addButton = (ImageView) findViewById(R.id.addtime);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "futura.ttf"));
        setupList();

    }

    /**
     * Called again after each add, so the field alerts, the adapter and both click listeners are
     * replaced each time rather than updated in place.
     */
    final void setupList() {
        alerts = AlarmScheduler.getInstance(getApplicationContext()).loadAlerts();
        adapter = new ReminderAdapter(alerts, getApplicationContext(), alertList);
        alertList.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final ReminderActivity activity = this;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A fresh dialog view and wheel are inflated on every tap of the add button, so no
                // selection carries over from the last dialog.
                View view = View.inflate(activity, R.layout.activity_time, null);
                view.getBackground().setAlpha(0);
                TimeWheelView timeWheelView = (TimeWheelView)view.findViewById(R.id.startLoopViewData);
                timeWheelView.setTitleName(activity.getString(R.string.drink_time));

                final AlertDialog timeDialog = new AlertDialog.Builder(activity)
                        .setView(view)
                        .create();

                timeDialog.show();
                timeWheelView.setListenerOKClick(new TimeWheelView.TimeSelectListener() {
                    @Override
                    public void onConfirm(int startHour, int startMin) {
                        Alert alert = new Alert();
                        alert.setEnabled(true);
                        // The string names all seven days, so the new alert repeats every day.
                        alert.repeatDays = "SunMonTueWedThuFriSat";
                        alert.time = 0;
                        alert.hour = startHour;
                        alert.minute = startMin;
                        alert.second = 0;
                        boolean repeated = false;
                        // Reloads the stored alerts instead of using the field. Only hour and
                        // minute are compared, so an existing 8:30 alert blocks another 8:30
                        // whatever its days or enabled state.
                        List<Alert> alerts=AlarmScheduler.getInstance(activity.getApplicationContext()).loadAlerts();
                        for(int i=0;i<alerts.size();i++){
                            if(startHour==alerts.get(i).hour&&startMin==alerts.get(i).minute){
                                repeated = true;
                                break;
                            }
                        }
                        // A duplicate is skipped without notice. The list is still reloaded and
                        // the dialog still closes.
                        if(!repeated){
                            AlarmScheduler.getInstance(activity.getApplicationContext()).insertAlert(alert);
                        }
                        setupList();
                        timeDialog.cancel();
                    }

                    @Override
                    public void onClose() {
                        timeDialog.cancel(); }
                });
            }
        });
    }

    //自定义退出动画
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, this sets the slide-to-right exit animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes through finish so the slide-right exit animation plays; other
        // keys keep their usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
