/*
 * Runs the launch screen, which first asks for privacy consent and then sends first-time users to
 * setup or returning users to MainActivity. Consent is a boolean "agree" in the private "cf"
 * SharedPreferences. Until it is stored, a non-cancelable dialog allows only declining, which
 * closes the screen, or agreeing. The Preferences day count picks the route. At 0, the start
 * button prepares default cups and 8:00–22:00 alerts, raises the day count and opens
 * SetInformationActivity. Otherwise the toMain runnable is posted after two seconds through
 * Dispatcher, either at once when consent is already stored or from the agree button, and
 * onDestroy removes it if it is still pending.
 */
package water.reminder.tracker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import java.util.ArrayList;
import java.util.List;

import water.reminder.tracker.b.MainActivity;
import water.reminder.tracker.bootstrap.Dispatcher;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.Formats;

public class SplashActivity extends AppCompatActivity {

    private Button startButton;
    private TextView drinkText;
    private Typeface typeface;

    /**
     * Static, so the display density is read once per process and reused by later instances. 0
     * means it has not been read yet.
     */
    private static float density;
    AlertDialog privacyDialog;
    /** A returning user's jump to MainActivity, posted once consent is stored. */
    private Runnable toMain;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash1);

        drinkText = (TextView) findViewById(R.id.text_drink);
        startButton = (Button) findViewById(R.id.start);
        typeface = Typeface.createFromAsset(getAssets(),"futura.ttf");
        drinkText.setTypeface(typeface);

        // Consent defaults to false, so the dialog appears until agree has been tapped once.
        boolean agree = getSharedPreferences("cf", MODE_PRIVATE).getBoolean("agree", false);
        if (!agree) {
            if(privacyDialog !=null){
                privacyDialog.dismiss();
            }

            final View.OnClickListener decline = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining stores nothing, so the same dialog appears on the next launch.
                    finish();
                }
            };
            final View.OnClickListener agreeAction = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is stored before the jump is posted, so a later launch skips the
                    // dialog.
                    getSharedPreferences("cf", MODE_PRIVATE).edit().putBoolean("agree", true).apply();
                    // toMain is null for first-time users, so for them agreeing only closes the
                    // dialog and leaves the start button to continue.
                    if (toMain != null) {
                        Dispatcher.postDelayed(toMain, 2000);
                    }
                }
            };


            privacyDialog = new AlertDialog.Builder(this).create();

            View view = LayoutInflater.from(this).inflate(R.layout.cn_privacy_service_dialog_layout, null, false);
            TextView notUsedButton = (TextView) view.findViewById(R.id.not_used_btn);
            TextView agreeButton = (TextView) view.findViewById(R.id.agree_btn);
            TextView desc = (TextView) view.findViewById(R.id.description);


            // fromHtml turns the markup in the string resource into styled text, and wrapping it
            // in a SpannableString lets spans be added to it.
            Spanned spanned = Html.fromHtml(getResources().getString(R.string.cn_privacy_policy_terms_of_service_description));
            SpannableString linkedText = new SpannableString(spanned);

            String str = linkedText.toString();
            // Span offsets assume the text contains this six-character title, followed by one
            // separator character and another six-character title. With termsStart = 10 the spans
            // are 10–16 and 17–23. If the title is missing, termsStart is -1 and setSpan throws.
            int termsStart = str.indexOf("《服务条款》");
            // Tapping the terms title opens the tos string as a URL in a viewer. Any exception,
            // such as no app handling the URL, is caught and printed, so the tap does nothing.
            linkedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //服务条款
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(getString(R.string.tos));
                        intent.setData(contentUrl);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link keeps the link colour from the superclass but loses the underline.
                    ds.setUnderlineText(false);
                }
            }, termsStart, termsStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //隐私政策
            linkedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Same handling as the terms link, but with the pp string as the URL.
                        Uri contentUrl = Uri.parse(getString(R.string.pp));
                        intent.setData(contentUrl);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, termsStart + 7, termsStart + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(linkedText);
            // LinkMovementMethod is what delivers taps on the text to the ClickableSpans. Without
            // it the titles would not react.
            desc.setMovementMethod(LinkMovementMethod.getInstance());
            notUsedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the action runs, because declining finishes
                    // the activity right after.
                    privacyDialog.dismiss();
                    decline.onClick(view);
                }
            });

            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacyDialog.dismiss();
                    agreeAction.onClick(view);
                }
            });

            privacyDialog.setView(view);
            privacyDialog.setCanceledOnTouchOutside(false);
            // Together with setCanceledOnTouchOutside(false), this means only the two buttons can
            // close the dialog, and Back does not.
            privacyDialog.setCancelable(false);
            Window window = privacyDialog.getWindow();

            WindowManager.LayoutParams attributes = window.getAttributes();
            if (density == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                density = metrics.density;
            }

            // 280 dp converted to pixels and rounded to the nearest pixel: at density 3.0 this is
            // 840.5, which is cut to 840.
            attributes.width = (int) (280 * density + 0.5f);
            window.setGravity(Gravity.CENTER);
            // An empty drawable replaces the window's default background, so only the inflated
            // layout is drawn.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAttributes(attributes);

            // The dialog is not shown while the activity is already finishing.
            if (!isFinishing()) {
                privacyDialog.show();
            }

        }

        // 按钮设置点击事件
        if (Preferences.requireInstance().getDay() == 0) { // If first time user, show setting
            // A first-time user has day 0, and the button stays visible to start setup.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到设置界面
                    Intent i = new Intent(SplashActivity.this, SetInformationActivity.class);
                    // The rest of this handler still runs after the call and prepares the data
                    // that the setup screen will rewrite.
                    startActivity(i);
                    //Save CupList
                    ArrayList<Float> cupList = new ArrayList<>();
                    if (Formats.isMetric()) {
                        cupList.add(100f);
                        cupList.add(200f);
                        cupList.add(300f);
                        cupList.add(400f);
                        cupList.add(500f);
                    } else {
                        cupList.add(Formats.toFluidOunces(100f));
                        cupList.add(Formats.toFluidOunces(200f));
                        cupList.add(Formats.toFluidOunces(300f));
                        cupList.add(Formats.toFluidOunces(400f));
                        cupList.add(Formats.toFluidOunces(500f));
                    }
                    Preferences.requireInstance().setCupList(cupList);

                    // These defaults match the initial times in SetInformationActivity.
                    int startHour = 8;
                    int startMinute = 0;
                    int endHour = 22;
                    int endMinute = 0;

                    //Setting notifs
                    List<Alert> alerts = AlarmScheduler.generateAlerts(startHour, startMinute, endHour, endMinute);
                    // These alerts are only inserted. SetInformationActivity's saveSettings
                    // deletes all alerts and inserts and reschedules a new set.
                    for (Alert a : alerts) {
                        AlarmScheduler.getInstance(getApplicationContext()).insertAlert(a);
                    }

                    // The day count goes from 0 to 1, so the next launch takes the returning-user
                    // branch.
                    int day = Preferences.requireInstance().getDay();
                    Preferences.requireInstance().setDay(day+1);
                    overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                    // Finishing here keeps this screen out of the back stack behind setup.
                    finish();
                }
            });
        } else { // Wait 2 seconds, then go to Main
            startButton.setVisibility(View.GONE);
            // toMain is assigned within onCreate, before any dialog button can be tapped, so the
            // agree button sees it.
            toMain = new Runnable() {
                @Override
                public void run () {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                    finish();
                }
            };
            // Without stored consent the agree button posts the jump instead.
            if (agree) {
                Dispatcher.postDelayed(toMain, 2000);
            }
            // The day count is incremented immediately, before the two-second delayed jump runs,
            // and only once: not again when the screen is recreated after a rotation.
            if (savedInstanceState == null) {
                // A first run has no saved state, so the count rises only on a fresh start.
                int day = Preferences.requireInstance().getDay();
                Preferences.requireInstance().setDay(day+1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A jump still waiting goes with the screen: after Back nothing opens, and a recreated
        // screen posts its own.
        if (toMain != null) {
            // Removing the callback keeps a destroyed screen from starting MainActivity or calling
            // finish again.
            Dispatcher.removeCallbacks(toMain);
        }
    }

}
