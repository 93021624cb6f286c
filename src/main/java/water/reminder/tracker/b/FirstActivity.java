/*
 * A welcome screen with an animated white wave and custom fonts. Tapping the go button opens
 * SetInformationActivity, sets the day counter in Preferences to 1, plays a slide-in transition
 * and finishes itself, so pressing back does not return here.
 */
package water.reminder.tracker.b;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.a.SetInformationActivity;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.WaveAnimator;
import water.reminder.tracker.ui.WaveView;

public class FirstActivity extends AppCompatActivity {
    private Button goButton;
    private WaveView splashWave;
    private TextView guidingLanguageText;
    private WaveAnimator waveAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        goButton = (Button) findViewById(R.id.go_button);
        guidingLanguageText = (TextView) findViewById(R.id.Guiding_language);

        splashWave = (WaveView) findViewById(R.id.splash_waveview);

        splashWave.setColors(Color.parseColor("#ffffffff"), Color.parseColor("#44FFFFFF"));
        waveAnimator = new WaveAnimator(splashWave);
        waveAnimator.start();


        // Asset names must match the font files exactly, including the spaces in this name.
        Typeface guidingTypeface = Typeface.createFromAsset(getAssets(), "Futura LT Bold.ttf");
        guidingLanguageText.setTypeface(guidingTypeface);


        Typeface goTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        goButton.setTypeface(goTypeface);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstActivity.this, SetInformationActivity.class);
                startActivity(intent);
                // The day counter is set to 1 only on this tap, so reaching the next screen
                // through this button is what starts the count.
                Preferences.requireInstance().setDay(1);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // Finishing keeps the welcome screen off the back stack once the user has moved
                // on.
                finish();
            }
        });
    }
}
