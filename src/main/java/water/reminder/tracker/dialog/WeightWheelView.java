/*
 * Lets the user pick a weight from three LoopViews, starting from the weight stored in
 * Preferences. The fields weight, decimal, unitType and isMetric hold the picked state. Each
 * wheel's pick listener updates them, and the OK handler turns weight and decimal into a float
 * that it passes with unitType to the WeightPickListener. Picking the other unit swaps weightWheel
 * between poundItems and kilogramItems, clamps weight into the new list, and shows the decimal
 * wheel only for pounds.
 */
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
 * Weight picker built from three LoopViews whose ids still say year, month and day. weightWheel
 * holds the whole weight values, decimalWheel the single decimal digit and unitWheel the unit
 * labels.
 */
public class WeightWheelView extends LinearLayout {

    private TextView titleView;
    private ImageView closeButton;
    private LoopView decimalWheel;
    private LoopView unitWheel;
    private TextView todayButton;
    private TextView okButton;
    private LoopView weightWheel;
    private TextView pointView;
    private WeightPickListener listener;
    /**
     * Whole part of the weight; the constructor replaces these defaults with values from
     * Preferences.
     */
    private int weight = 70;
    /**
     * 1 while poundItems is in use and 0 for kilogramItems; it is sent to the listener with the
     * weight.
     */
    private int unitType = 0;
    private int decimal = 0;
    /**
     * Always the opposite of unitType once populateItems has run, and also used as the unitWheel
     * position: 1 selects index 1 of unitItems.
     */
    private int isMetric = 1;
    /**
     * Refers to poundItems or kilogramItems itself, not a copy, so the weightWheel pick handler
     * reads labels from the list the wheel is showing.
     */
    private ArrayList<String> currentItems = new ArrayList();
    private ArrayList<String> unitItems = new ArrayList();
    private ArrayList<String> decimalItems = new ArrayList();
    private ArrayList<String> poundItems = new ArrayList();
    private ArrayList<String> kilogramItems = new ArrayList();

    public WeightWheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

    LayoutInflater.from(context).inflate(R.layout.layout_loop_weight,this);
        closeButton = (ImageView) findViewById(R.id.close);
        weightWheel = (LoopView) findViewById(R.id.loopView_year);
        weightWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));
        decimalWheel = (LoopView) findViewById(R.id.loopView_mouth);
        decimalWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));
        unitWheel = (LoopView) findViewById(R.id.loopView_day);
        unitWheel.setCenterTextColor(getContext().getResources().getColor(R.color.Maincolor));

        okButton = (TextView) findViewById(R.id.tv_selectOK);
        titleView = (TextView) findViewById(R.id.tv_data_title);
        todayButton = (TextView) findViewById(R.id.tv_selectToday);
        pointView = (TextView) findViewById(R.id.point);
        titleView.setText(R.string.weight);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "futura.ttf");
        titleView.setTypeface(typeface);

        // Formats.isMetric() picks the starting list. True selects kilogramItems (30 to 300)
        // with isMetric 1. False selects poundItems (60 to 660) with isMetric 0.
        isMetric = Formats.isMetric()?1:0;

        // Must run after pointView and decimalWheel are found, because it hides them. It must also
        // run before setItems, which needs the filled lists.
        populateItems();
        weightWheel.setItems(currentItems);
        decimalWheel.setItems(decimalItems);
        unitWheel.setItems(unitItems);

        // Whole part and first decimal digit of the stored weight: 70.5 gives weight 70 and 705 %
        // 10 = 5.
        weight = (int) Preferences.requireInstance().getWeight();
        decimal = (int) ((Preferences.requireInstance().getWeight() * 10) % 10);
        // The position is the value minus the first item of the list in use, e.g. 70 is index 40
        // in kilogramItems and index 10 in poundItems.
        if (Formats.isMetric()){
            weightWheel.setCurrentPosition(weight-30);
        }else{
            weightWheel.setCurrentPosition(weight-60);
        }

        decimalWheel.setCurrentPosition(decimal);
        // With the mask off, unitItems holds lbs then kg, so isMetric 1 selects the kilogram label
        // and 0 the pound label.
        unitWheel.setCurrentPosition(isMetric);

        weightWheel.setListener(new OnPickListener() {
            @Override
            public void onPick(int index) {
                // Reads the label back rather than adding an offset, so it works for either list;
                // index 40 in kilogramItems gives 70.
                weight = Integer.parseInt(currentItems.get(index));
            }
        });
        decimalWheel.setListener(new OnPickListener() {
            @Override
            public void onPick(int index) {
                decimal = Integer.parseInt(decimalItems.get(index));
            }
        });
        unitWheel.setListener(new OnPickListener() {
            @Override
            public void onPick(int index) {
                // Compares against Preferences.lbsLabel. The early returns keep a pick of the unit
                // that is already active from resetting the wheels.
                if (unitItems.get(index).equals(Preferences.lbsLabel)) {
                    if (isMetric == 0) {
                        return;
                    }
                    // The value is not converted between units. weight is only raised to 60 so
                    // that weight - 60 stays a valid index into poundItems.
                    currentItems = poundItems;
                    // Items are replaced before setCurrentPosition so that the position indexes
                    // the new list.
                    weightWheel.setItems(currentItems);
                    pointView.setVisibility(View.VISIBLE);
                    decimalWheel.setVisibility(View.VISIBLE);
                    unitType = 1;
                    isMetric = 0;
                    if (weight < 60) {
                        weight = 60;
                    }
                    decimalWheel.setCurrentPosition(decimal);
                    unitWheel.setCurrentPosition(isMetric);
                    weightWheel.setCurrentPosition(weight-60);
                } else {
                    if (isMetric == 1) {
                        return;
                    }
                    currentItems = kilogramItems;
                    weightWheel.setItems(currentItems);
                    pointView.setVisibility(View.GONE);
                    decimalWheel.setVisibility(View.GONE);
                    unitType = 0;
                    isMetric = 1;
                    // Caps weight at 300, the last entry of kilogramItems, so weight - 30 stays in
                    // range.
                    if (weight > 300) {
                        weight = 300;
                    }
                    weightWheel.setCurrentPosition(weight-30);
                    decimalWheel.setCurrentPosition(decimal);
                    unitWheel.setCurrentPosition(isMetric);

                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Joins the two fields as text, so weight 70 and decimal 5 become "70.5" and
                // Float.valueOf gives 70.5f.
                String selectedValue = weight + "."+decimal;
                if (listener != null) {
                    listener.onConfirm(Float.valueOf(selectedValue), unitType);
                }
            }
        });

        weightWheel.cyclic=false;
        unitWheel.cyclic=false;
        decimalWheel.cyclic=false;

    }

    /**
     * Called once, from the constructor. poundItems and kilogramItems are never cleared, so a
     * second call would append duplicates.
     */
    private void populateItems(){
        currentItems.clear();
        decimalItems.clear();
        unitItems.clear();

        // Pound labels run 60..660 and kilogram labels 30..300, one per whole value, so a label's
        // index is its value minus the list's first entry.
        for (int i = 60; i <= 660; i++) {
            poundItems.add(String.valueOf(i));
        }
        for (int i = 30; i <= 300; i++) {
            kilogramItems.add(String.valueOf(i));
        }

        if (!Formats.isMetric()) {
            currentItems = poundItems;
            unitType = 1;
            isMetric = 0;
        } else {
            currentItems = kilogramItems;
            unitType = 0;
            isMetric = 1;
        }
        for (int i = 0; i <= 9; i++) {
            decimalItems.add(String.valueOf(i));
        }

        // With the mask off, the wheel offers both units; with it on, the wheel holds a single
        // label from getUnit().
        if(!Preferences.requireInstance().isMaskEnabled()){
            unitItems.add(Preferences.lbsLabel);
            unitItems.add(Preferences.kgLabel);
        }else{
            unitItems.add(Preferences.requireInstance().getUnit());
        }

        // The decimal wheel and the point stay visible only for the pound list.
        if (Formats.isMetric()) {
            pointView.setVisibility(View.GONE);
            decimalWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these helpers passes one pattern letter, s, m or H, to Formats.currentDateAsInt and
     * returns its result.
     */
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
        // String.valueOf shows a null name as the text "null" instead of throwing.
        titleView.setText(String.valueOf(name));
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleBackground(int color) {
        titleView.setBackgroundColor(color);
    }

    /**
     * Optional; the close and OK handlers check for null and do nothing without a listener.
     */
    public void setListenerOKClick(WeightPickListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm receives the float built from weight and decimal, together with unitType: 1 while
     * poundItems is shown and 0 for kilogramItems.
     */
    public interface WeightPickListener {

        void onClose();

        void onConfirm(float weight,int unitType);

    }

}
