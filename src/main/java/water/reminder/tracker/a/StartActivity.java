/*
 * Shows the daily drinking target with its volume unit and offers two actions. Tapping the
 * add-water area moves on to MainActivity and closes this screen. The settings icon opens a
 * DrinkDialog, and a confirmed value is stored in Preferences as the new target and shown again.
 * updateDrinkInfo is the one place that renders the target: it runs once at creation and again
 * after each confirmed change, so the text matches what Preferences holds.
 */
package water.reminder.tracker.a;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.b.MainActivity;
import water.reminder.tracker.dialog.DrinkDialog;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout addWaterLayout;
    private TextView drinkNumText;
    private TextView drinkUnitText;
    private Typeface futuraFont;
    private ImageView drinkSetButton;
    private Typeface righteousFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        // The translucent status bar flag only exists from KitKat (API 19), so older devices skip
        // it and keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        addWaterLayout = (LinearLayout) findViewById(R.id.add_water);
        drinkNumText = (TextView) findViewById(R.id.drinknum);
        drinkUnitText = (TextView) findViewById(R.id.drinkunit);
        drinkSetButton = (ImageView) findViewById(R.id.drinkset);

        futuraFont = Typeface.createFromAsset(getAssets(), "futura.ttf");
        righteousFont = Typeface.createFromAsset(getAssets(), "righteous.ttf");

        drinkUnitText.setTypeface(futuraFont);
        drinkNumText.setTypeface(righteousFont);

        // The activity handles both clicks itself, and onClick tells them apart by view id.
        drinkSetButton.setOnClickListener(this);
        addWaterLayout.setOnClickListener(this);
        updateDrinkInfo();
    }

    private void updateDrinkInfo() {
        // When isMetric() holds, the target is cast to int, which truncates (1999.7 shows as
        // 1999). Otherwise roundToOneDecimal keeps one decimal place.
        if (Formats.isMetric()) {
            drinkNumText.setText((int) Preferences.requireInstance().getDrinkNum() + "");
        } else {
            drinkNumText.setText(Formats.roundToOneDecimal(Preferences.requireInstance().getDrinkNum()) + "");
        }
        drinkUnitText.setText(Preferences.requireInstance().getVolumeUnit() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_water:
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                // overridePendingTransition is called right after startActivity so the slide
                // animation replaces the default transition for this switch.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // Finishing here takes this screen off the back stack, so pressing back in
                // MainActivity does not return to it.
                finish();
                break;
            case R.id.drinkset:
                final DrinkDialog dialog = new DrinkDialog(this);
                dialog.listener = new DrinkDialog.DrinkDialogListener() {
                    @Override
                    public void onConfirm(String volume) {
                        // Float.valueOf parses the dialog's text, so "250" is stored as 250.0f;
                        // text that is not a number makes it throw NumberFormatException before
                        // anything is stored.
                        Preferences.requireInstance().setDrinkNum(Float.valueOf(volume));
                        // The display is refreshed only after the new value is stored, so
                        // updateDrinkInfo reads the updated target.
                        updateDrinkInfo();
                        dialog.cancel();
                    }

                    @Override
                    public void onClose() {
                        dialog.cancel();
                    }
                };

                dialog.show();
                break;
        }
    }
}
