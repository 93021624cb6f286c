/*
 * Lets the user set a drink amount with a seek bar, starting from the value stored in Preferences
 * and showing it as text in amountView. Formats.isMetric() decides the bar's range and whether the
 * amount is whole or has one decimal. The refresh button fills in an amount derived from the
 * stored weight, and dragging updates the text. Save passes that text to the DrinkDialogListener,
 * so amountView is the state these handlers share.
 */
package water.reminder.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

public final class DrinkDialog extends Dialog{

    private TextView titleView,unitView,amountView;
    private ImageView closeButton,refreshButton;
    private Button saveButton;
    public DrinkDialogListener listener;
    /**
     * Added to the progress to get the amount, or ten times the amount when not metric; onCreate
     * sets it before any progress is computed.
     */
    double progressOffset;
    SeekBar seekBar;
    private Context context;

    public DrinkDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_drink);
        // An empty BitmapDrawable replaces the window's default background, so only the layout's
        // own background is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
        amountView = (TextView) findViewById(R.id.drinknum);
        unitView = (TextView) findViewById(R.id.drinkunit);
        refreshButton = (ImageView) findViewById(R.id.drinkRefresh) ;
        closeButton = (ImageView) findViewById(R.id.close);
        saveButton = (Button) findViewById(R.id.save);

        titleView = (TextView) findViewById(R.id.tv_data_title);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "futura.ttf");
        titleView.setTypeface(typeface);
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        // With isMetric() the bar covers 800 to 4600 in whole units. Otherwise progress counts
        // tenths from 250 to 1550, shown as 25.0 to 155.0.
        if(Formats.isMetric()){
            seekBar.setMax(3800);
            progressOffset = 800;
        }else{
            seekBar.setMax(1300);
            progressOffset = 250;
        }
        unitView.setText(Preferences.requireInstance().getVolumeUnit());

        if(Formats.isMetric()){
            // Metric mode shows the stored amount truncated to an int; a stored 2000 gives
            // progress 2000 - 800 = 1200.
            amountView.setText(""+(int)Preferences.requireInstance().getDrinkNum());
            seekBar.setProgress((int)(Preferences.requireInstance().getDrinkNum()-progressOffset));
        }else{
            amountView.setText(""+Formats.roundToOneDecimal(Preferences.requireInstance().getDrinkNum()));
            // Otherwise progress is in tenths: a stored 64.0 gives 640 - 250 = 390.
            seekBar.setProgress((int)(Preferences.requireInstance().getDrinkNum()*10-progressOffset));
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Formats.isMetric()){
                    // The suggested amount is weight times 30, clamped to 900..3750; a weight of
                    // 60 gives 1800 and progress 1000.
                    float goal = Preferences.requireInstance().getWeight()*30;
                    if(goal>3750){
                        goal = 3750;
                    }
                    if(goal<900){
                        goal = 900;
                    }
                    amountView.setText(""+(int)goal);
                    seekBar.setProgress((int)(goal-progressOffset));
                }else{
                    // The weight goes through Formats.toKilograms first, and the same 30-times
                    // rule and clamp apply. Only then is the result passed through
                    // Formats.toFluidOunces, so the clamp acts on the converted-to-kilograms
                    // figure.
                    float goal = Formats.toKilograms(Preferences.requireInstance().getWeight())*30;
                    if(goal>3750){
                        goal = 3750;
                    }
                    if(goal<900){
                        goal = 900;
                    }
                    goal = Formats.toFluidOunces(goal);
                    amountView.setText(""+Formats.roundToOneDecimal(goal));
                    seekBar.setProgress((int)(goal*10-progressOffset));
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the text. The refresh button's setProgress also fires this
                // callback, with fromUser false, and must not overwrite the text it just set.
                // Non-metric progress 390 shows (390 + 250) / 10 = 64.0.
                if(fromUser){
                    if(Formats.isMetric()){
                        int amount = (int) (progress+progressOffset);
                        amountView.setText(""+amount);
                    }else{
                        float amount = (float) ((progress+progressOffset)/10);
                        amountView.setText(""+Formats.roundToOneDecimal(amount));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the displayed text, whichever of initialization, refresh or dragging wrote
                // it last; nothing happens without a listener.
                String amount = (String) amountView.getText();
                if (listener != null) {
                    listener.onConfirm(amount);
                }
            }
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; this handler does not dismiss the dialog itself.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        
    }

    public interface DrinkDialogListener {

        void onClose();

        void onConfirm(String amount);

    }
}
