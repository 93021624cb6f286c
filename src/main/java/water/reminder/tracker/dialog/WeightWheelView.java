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

import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

/**
 * Weight picker built from three LoopViews whose ids and field names still say year, month and
 * day. yearWheel holds the whole weight values, monthWheel the single decimal digit and dayWheel
 * the unit labels.
 */
public class WeightWheelView extends LinearLayout {

    private TextView titleView;
    private ImageView closeButton;
    private LoopView monthWheel;
    private LoopView dayWheel;
    private TextView todayButton;
    private TextView okButton;
    private LoopView yearWheel;
    private TextView pointView;
    private WeightPickListener listener;
    private int weight = 70;
    private int unitType = 0;
    private int decimal = 0;
    private int isMetric = 1;
    private ArrayList<String> currentItems = new ArrayList();
    private ArrayList<String> unitItems = new ArrayList();
    private ArrayList<String> decimalItems = new ArrayList();
    private ArrayList<String> metricItems = new ArrayList();
    private ArrayList<String> imperialItems = new ArrayList();

    public WeightWheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

    // Inflates into this view, so every findViewById below depends on this layout and must come
    // after it.
    LayoutInflater.from(context).inflate(R.layout.layout_loop_weight,this);
        closeButton = (ImageView) findViewById(R.id.close);
        yearWheel = (LoopView) findViewById(R.id.loopView_year);
        yearWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));
        monthWheel = (LoopView) findViewById(R.id.loopView_mouth);
        monthWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));
        dayWheel = (LoopView) findViewById(R.id.loopView_day);
        dayWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));

        okButton = (TextView) findViewById(R.id.tv_selectOK);
        titleView = (TextView) findViewById(R.id.tv_data_title);
        todayButton = (TextView) findViewById(R.id.tv_selectToday);
        pointView = (TextView) findViewById(R.id.point);
        titleView.setText(R.string.weight);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "futura.ttf");
        titleView.setTypeface(typeface);

        // Formats.isMetric() picks the starting list. True selects imperialItems (30 to 300)
        // with isMetric 1. False selects metricItems (60 to 660) with isMetric 0.
        isMetric = Formats.isMetric()?1:0;

        // Must run after pointView and monthWheel are found, because it hides them. It must also
        // run before setItems, which needs the filled lists.
        populateItems();
        yearWheel.setItems(currentItems);
        monthWheel.setItems(decimalItems);
        dayWheel.setItems(unitItems);

        weight = (int) Preferences.requireInstance().getWeight();
        // Keeps the first decimal digit of the stored weight, e.g. 72.5 gives 725 % 10 = 5.
        decimal = (int) ((Preferences.requireInstance().getWeight() * 10) % 10);
        // The position is the value minus the first item of the list in use, e.g. 70 is index 40
        // in imperialItems and index 10 in metricItems.
        if (Formats.isMetric()){
            yearWheel.setCurrentPosition(weight-30);
        }else{
            yearWheel.setCurrentPosition(weight-60);
        }

        monthWheel.setCurrentPosition(decimal);
        // When both unit labels are listed, index 0 is lbsLabel and index 1 is kgLabel, matching
        // isMetric 0 and 1.
        dayWheel.setCurrentPosition(isMetric);

        yearWheel.setListener(new OnPickListener() {
            @Override
            public void onPick(int index) {
                weight = Integer.parseInt(currentItems.get(index));
            }
        });
        monthWheel.setListener(new OnPickListener() {
            @Override
            public void onPick(int index) {
                decimal = Integer.parseInt(decimalItems.get(index));
            }
        });
        dayWheel.setListener(new OnPickListener() {
            @Override
            public void onPick(int index) {
                if (unitItems.get(index).equals(Preferences.lbsLabel)) {
                    // Picking the unit already shown returns early, so the current selection and
                    // decimal are not reset.
                    if (isMetric == 0) {
                        return;
                    }
                    // The value is not converted between units. weight is only raised to 60 so
                    // that weight - 60 stays a valid index into metricItems.
                    currentItems = metricItems;
                    // setItems must come before setCurrentPosition so the position refers to the
                    // new list.
                    yearWheel.setItems(currentItems);
                    pointView.setVisibility(View.VISIBLE);
                    monthWheel.setVisibility(View.VISIBLE);
                    unitType = 1;
                    isMetric = 0;
                    if (weight < 60) {
                        weight = 60;
                    }
                    monthWheel.setCurrentPosition(decimal);
                    dayWheel.setCurrentPosition(isMetric);
                    yearWheel.setCurrentPosition(weight-60);
                } else {
                    if (isMetric == 1) {
                        return;
                    }
                    currentItems = imperialItems;
                    yearWheel.setItems(currentItems);
                    pointView.setVisibility(View.GONE);
                    monthWheel.setVisibility(View.GONE);
                    unitType = 0;
                    isMetric = 1;
                    // Caps weight at 300, the last entry of imperialItems, so weight - 30 stays in
                    // range.
                    if (weight > 300) {
                        weight = 300;
                    }
                    yearWheel.setCurrentPosition(weight-30);
                    monthWheel.setCurrentPosition(decimal);
                    dayWheel.setCurrentPosition(isMetric);

                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; closing the view is left to it.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // decimal is always a single digit from 0 to 9, so 70 and 5 give "70.5" and then
                // 70.5f.
                String selectedValue = weight + "."+decimal;
                if (listener != null) {
                    listener.onConfirm(Float.valueOf(selectedValue), unitType);
                }
            }
        });

        // The wheels stop at their first and last items instead of wrapping around.
        yearWheel.cyclic=false;
        dayWheel.cyclic=false;
        monthWheel.cyclic=false;

    }

    /**
     * Called once, from the constructor. metricItems and imperialItems are never cleared, so a
     * second call would append duplicates.
     */
    private void populateItems(){
        currentItems.clear();
        decimalItems.clear();
        unitItems.clear();

        for (int i = 60; i <= 660; i++) {
            metricItems.add(String.valueOf(i));
        }
        for (int i = 30; i <= 300; i++) {
            imperialItems.add(String.valueOf(i));
        }

        if (!Formats.isMetric()) {
            currentItems = metricItems;
            unitType = 1;
            isMetric = 0;
        } else {
            currentItems = imperialItems;
            unitType = 0;
            isMetric = 1;
        }
        for (int i = 0; i <= 9; i++) {
            decimalItems.add(String.valueOf(i));
        }

        // With the mask enabled, only the current unit is listed, which leaves nothing to switch
        // to.
        if(!Preferences.requireInstance().isMaskEnabled()){
            unitItems.add(Preferences.lbsLabel);
            unitItems.add(Preferences.kgLabel);
        }else{
            unitItems.add(Preferences.requireInstance().getUnit());
        }

        if (Formats.isMetric()) {
            pointView.setVisibility(View.GONE);
            monthWheel.setVisibility(View.GONE);
        }
    }

    private int getSeconds() {
        return Formats.currentDateAsInt("s");
    }

    private int getMinutes() {
        return Formats.currentDateAsInt("m");
    }

    private int getHours() {
        return Formats.currentDateAsInt("H");
    }

    public void setTitleName(String name) {
        titleView.setText(String.valueOf(name));
    }

    /**
     * Takes a color value, not a resource id, because it is passed straight to setTextColor.
     */
    public void setTitleColor(int color_id) {
        titleView.setTextColor(color_id);
    }

    public void setTitleBackground(int color_id) {
        titleView.setBackgroundColor(color_id);
    }

    public void setListenerOKClick(WeightPickListener listener) {
        this.listener = listener;
    }

    public interface WeightPickListener {

        void onClose();

        void onConfirm(float weight,int unitType);

    }

}
