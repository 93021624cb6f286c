package water.reminder.tracker.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.ArrayList;

import water.reminder.tracker.ui.units.Formats;

/**
 * Time picker built from two LoopViews, hours 00 to 23 and minutes 00 to 59. An item's index is
 * its value, so the selected indexes are the picked hour and minute.
 */
public class TimeWheelView extends LinearLayout {

    private TextView titleView;
    private ImageView closeButton;
    private TextView okButton;
    private LoopView hourWheel;
    private LoopView minuteWheel;
    private TimeSelectListener listener;
    private ArrayList<String> hourItems = new ArrayList();
    private ArrayList<String> minuteItems = new ArrayList();

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Inflates into this view, so every findViewById below must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_loop_time, this);
        closeButton = (ImageView) findViewById(R.id.close);
        hourWheel = (LoopView) findViewById(R.id.loopView_hour);
        hourWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));
        minuteWheel = (LoopView) findViewById(R.id.loopView_minute);
        minuteWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));
        okButton = (TextView) findViewById(R.id.tv_selectOK);
        titleView = (TextView) findViewById(R.id.tv_data_title);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "futura.ttf");
        titleView.setTypeface(typeface);

        // Two-digit labels, so index 7 shows "07".
        for (int i = 0; i <= 23; i++) {
            hourItems.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        for (int i = 0; i <= 59; i++) {
            minuteItems.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        hourWheel.setItems(hourItems);
        minuteWheel.setItems(minuteItems);

        // Starts at the current time until setTime says otherwise. Both wheels wrap around, so
        // 23 is one step above 00.
        hourWheel.setCurrentPosition(Formats.currentDateAsInt("H"));
        minuteWheel.setCurrentPosition(Formats.currentDateAsInt("m"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; closing the view is left to it.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheels now, so one still moving gives the item nearest its centre.
                if (listener != null) {
                    listener.onConfirm(hourWheel.getSelectedItem(), minuteWheel.getSelectedItem());
                }
            }
        });
    }

    public void setTitleName(String name) {
        titleView.setText(String.valueOf(name));
    }

    /**
     * Takes "HH:mm", e.g. "07:30" starts the wheels at 07 and 30.
     */
    public void setTime(String time) {
        hourWheel.setCurrentPosition(Integer.parseInt(Formats.extractHours(time)));
        minuteWheel.setCurrentPosition(Integer.parseInt(Formats.extractMinutes(time)));
    }

    public void setListenerOKClick(TimeSelectListener listener) {
        this.listener = listener;
    }

    public interface TimeSelectListener {

        void onClose();

        void onConfirm(int hour, int minute);

    }

}
