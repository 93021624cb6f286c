/*
 * A full-screen prompt with two alternative panels: a drink-now panel and a goal-not-reached
 * panel, only one of them visible, chosen by the "run" extra of the starting intent. Taps on the
 * tip texts, the image and the not-reached panel's description or image open MainActivity with
 * "from" set to "tip1". The drink-now and OK buttons send "tip" instead. Each of these then
 * finishes this activity. The close icons and the outer tip layout only finish it. Both panels get
 * empty click listeners so that taps on their background are handled and do nothing.
 */
package water.reminder.tracker.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.b.MainActivity;

public class TipActivity extends Activity {
    private CheckBox checkBox;
    private ImageView imageView;
    private Button okButton;
    private RelativeLayout tipLayout;
    private LinearLayout drinkDialogLayout;
    private Button drinkNowButton;

    private TextView tip1Text;
    private TextView tip2Text;
    private ImageView closeButton;
    private RelativeLayout notReachGoalDialog;
    private ImageView notReachGoalImage;
    private TextView notReachGoalDescription;
    private ImageView notReachGoalClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        checkBox = (CheckBox) findViewById(R.id.checkbox);

        imageView = (ImageView) findViewById(R.id.image);
        closeButton = (ImageView) findViewById(R.id.close);
        drinkNowButton = (Button) findViewById(R.id.drink_now);
        notReachGoalImage = (ImageView) findViewById(R.id.not_reach_goal_dialog_image);
        notReachGoalClose = (ImageView) findViewById(R.id.not_reach_goal_dialog_close);

        notReachGoalDialog = (RelativeLayout) findViewById(R.id.not_reach_goal_dialog);
        notReachGoalDescription = (TextView) findViewById(R.id.not_reach_goal_dialog_description);
        tip1Text = (TextView) findViewById(R.id.text11);
        tip2Text = (TextView) findViewById(R.id.text12);

        // The two tip texts, the image and the not-reached panel's description and image all send
        // the same "tip1" value, so MainActivity cannot tell which of them was tapped.
        tip1Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TipActivity.this, MainActivity.class);

                intent.putExtra("from", "tip1");
                startActivity(intent);
                // Finishing after the launch keeps this prompt off the back stack behind
                // MainActivity.
                TipActivity.this.finish();
            }
        });

        notReachGoalDescription.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TipActivity.this, MainActivity.class);

                intent.putExtra("from", "tip1");
                startActivity(intent);
                TipActivity.this.finish();
            }
        });

        tip2Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TipActivity.this, MainActivity.class);

                intent.putExtra("from", "tip1");
                startActivity(intent);
                TipActivity.this.finish();
            }
        });

        notReachGoalImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TipActivity.this, MainActivity.class);

                intent.putExtra("from", "tip1");
                startActivity(intent);
                TipActivity.this.finish();
            }
        });

        notReachGoalClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The close icons only finish, so no MainActivity is started and the user returns
                // to whatever screen was below.
                TipActivity.this.finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                TipActivity.this.finish();
            }
        });

        okButton = (Button) findViewById(R.id.ok);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TipActivity.this, MainActivity.class);

                intent.putExtra("from", "tip1");
                startActivity(intent);
                TipActivity.this.finish();
            }
        });

        drinkNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TipActivity.this, MainActivity.class);
                // The drink-now and OK buttons are the only taps that send "tip" rather than
                // "tip1".
                intent.putExtra("from", "tip");
                startActivity(intent);
                TipActivity.this.finish();
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(TipActivity.this, MainActivity.class);
                intent.putExtra("from", "tip");
                startActivity(intent);
                TipActivity.this.finish();
            }
        });
        tipLayout = (RelativeLayout) findViewById(R.id.tip);
        drinkDialogLayout = (LinearLayout) findViewById(R.id.to_drink_dialog);
        // A tap on the outer tip layout dismisses the prompt without opening anything.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TipActivity.this.finish();
            }
        });
        // Setting a listener makes the panel clickable, so a tap on its background is consumed by
        // the panel and does nothing instead of reaching a view behind it.
        notReachGoalDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        drinkDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The starting intent must carry a "run" extra, because its value is compared directly.
        // "run" shows the drink-now panel. Any other value, such as the "last" sent by
        // AboutActivity, shows the not-reached-goal panel.
        if (this.getIntent().getStringExtra("run").equals("run")) {
            drinkDialogLayout.setVisibility(View.VISIBLE);
            notReachGoalDialog.setVisibility(View.GONE);
        } else {
            drinkDialogLayout.setVisibility(View.GONE);
            notReachGoalDialog.setVisibility(View.VISIBLE);
        }
    }


}
