/*
 * An encouragement screen with an animated white wave and texts set in Futura. Its lasting effect
 * happens when it finishes: today's logged volumes are summed from LogRepository and compared with
 * the daily target in Preferences. The stored result counter goes up by one when the target is met
 * and is reset to 0 when it is not. That makes it a count of consecutive finishes on which the
 * target was reached.
 */
package water.reminder.tracker.b;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.List;

import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.WaveAnimator;
import water.reminder.tracker.ui.WaveView;

public class DrinkActivity extends AppCompatActivity {

    private Typeface futuraFont;
    private WaveView waveView;
    private WaveAnimator waveAnimator;
    private ImageView backButton;
    private TextView titleText;
    private TextView keepText;
    private TextView niceText;
    private TextView waterText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        waveView = (WaveView) findViewById(R.id.drink_waveview);
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        keepText = (TextView) findViewById(R.id.text_keep);
        niceText = (TextView) findViewById(R.id.text_nice);
        waterText = (TextView) findViewById(R.id.text_water);

        // The wave gets two colours, opaque white and white with alpha 0x44 (about 27% opacity).
        waveView.setColors(Color.parseColor("#ffffffff"), Color.parseColor("#44FFFFFF"));
        waveAnimator = new WaveAnimator(waveView);
        // The animation starts as soon as the view is set up, with no user action needed.
        waveAnimator.start();


        futuraFont = Typeface.createFromAsset(getAssets(), "futura.ttf");

        titleText.setTypeface(futuraFont);
        keepText.setTypeface(futuraFont);
        waterText.setTypeface(futuraFont);
        niceText.setTypeface(futuraFont);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The previous counter is read before the sum so it can be incremented from its stored
        // value.
        int result = Preferences.requireInstance().getResult();
        float totalVolume = 0;//总喝水量
        List<LogEntry> todayEntries = LogRepository.getInstance(this).getTodayEntries();

        // Example: today's entries of 250 and 300 sum to 550, and an empty list sums to 0.
        for (int i = 0; i < todayEntries.size(); i++) {
            totalVolume += todayEntries.get(i).volume;
        }
        // Reaching the target exactly counts as met. With a 550 total, a target of 500 raises the
        // result by one, while a target of 2000 resets it to 0.
        if (totalVolume >= Preferences.requireInstance().getDrinkNum()) {
            Preferences.requireInstance().setResult(result + 1);

        } else {
            Preferences.requireInstance().setResult(0);
        }
    }
}
