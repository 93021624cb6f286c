/*
 * Shows a five-star rating prompt at most once per day of the year and at most three times in
 * total, then reacts to the star the user taps. maybeShowRateDialog checks stored Preferences
 * values, saves the day and the new count, builds an AlertDialog from a custom layout and
 * schedules a staged intro in which each star pulses and turns yellow in turn before taps are
 * enabled. Taps on stars one to four fill the stars up to the tapped one and open
 * showReviewSucceedDialog; a tap on star five marks the app rated and opens its store page. Every
 * timed step goes through Dispatcher.postDelayed.
 */
package water.reminder.tracker.ui.units;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.AppApplication;
import water.reminder.tracker.bootstrap.Dispatcher;
import water.reminder.tracker.model.Preferences;

public class RateDialog {
    private static final String TAG = "RateDialog";
    /**
     * Created on the first getInstance call and reused afterwards; apart from this, the class
     * keeps no state of its own, since the counters live in Preferences.
     */
    private static RateDialog instance;


    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private RateDialog() {
    }

    public static RateDialog getInstance() {
        if (instance == null) {
            instance = new RateDialog();
        }
        return instance;
    }

    /**
     * Each gate reads Preferences again through getInstance(context), and any failed gate returns
     * before anything is saved or shown.
     */
    public final void maybeShowRateDialog(Context context) {
        //判断是否已经评过分
        if (Preferences.getInstance(context).isRated()) {
            return;
        }
        // Time.yearDay is the day within the year, so the same-day check ignores the year: day 40
        // stored last year still blocks day 40 this year if nothing was shown in between.
        Time time = new Time();
        time.setToNow();
        int yearDay = time.yearDay;
        //判断当天是否出现过评分dialog
        if (yearDay == Preferences.getInstance(context).getShowRateDay()) {
            return;
        }
        //判断是否记录了首次启动时间
        if (Preferences.getInstance(context).getFirstStartTime() == 0) {
            return;
        }
        //判断评分dialog是否已经显示了三次
        int rateTimes = Preferences.getInstance(context).getRateTimes();
        // With a stored count of 0, 1 or 2 the method goes on and saves 1, 2 or 3; a stored 3
        // stops every later prompt.
        if (rateTimes >= 3) {
            return;
        }
        // Both values are saved before the dialog is built, so a prompt counts as shown even if
        // the user closes it at once.
        Preferences.getInstance(context).setShowRateDay(yearDay);
        Preferences.getInstance(context).setRateTimes(++rateTimes);
        // Kept final so the close button, the star listeners and the delayed runnables can all
        // dismiss the same dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Inflated without a parent, because the view is later given to the dialog window with
        // setContentView.
        View mView = LayoutInflater.from(context).inflate(R.layout.rate_dialog_layout, null, false);
        ImageView close = mView.findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ImageView starOne = mView.findViewById(R.id.star_one);
        final ImageView starTwo = mView.findViewById(R.id.star_two);
        final ImageView starThree = mView.findViewById(R.id.star_three);
        final ImageView starFour = mView.findViewById(R.id.star_four);
        final ImageView starFive = mView.findViewById(R.id.star_five);

        // The stars stay disabled during the intro, so taps are ignored until the runnable at
        // delay 2100 enables all five.
        starOne.setEnabled(false);
        starTwo.setEnabled(false);
        starThree.setEnabled(false);
        starFour.setEnabled(false);
        starFive.setEnabled(false);
        // By the time taps are enabled the intro has turned all five stars yellow, so each handler
        // first sets the stars above the tapped one back to white. Star one shows the success
        // dialog at once and dismisses the prompt with no delayed step.
        starOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReviewSucceedDialog(context);
                starOne.setImageResource(R.mipmap.star_yellow);
                starTwo.setImageResource(R.mipmap.star_white);
                starThree.setImageResource(R.mipmap.star_white);
                starFour.setImageResource(R.mipmap.star_white);
                starFive.setImageResource(R.mipmap.star_white);
                dialog.dismiss();
            }
        });
        // Star two lights star one at once and star two after a delay of 100, then shows the
        // success dialog and dismisses the prompt in that same step.
        starTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starThree.setImageResource(R.mipmap.star_white);
                starFour.setImageResource(R.mipmap.star_white);
                starFive.setImageResource(R.mipmap.star_white);
                starOne.setImageResource(R.mipmap.star_yellow);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starTwo.setImageResource(R.mipmap.star_yellow);
                        showReviewSucceedDialog(context);
                        dialog.dismiss();
                    }
                }, 100);
            }
        });
        // Star three lights stars two and three at delays 100 and 200; the success dialog and the
        // dismissal happen only in the last step.
        starThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starFour.setImageResource(R.mipmap.star_white);
                starFive.setImageResource(R.mipmap.star_white);
                starOne.setImageResource(R.mipmap.star_yellow);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starTwo.setImageResource(R.mipmap.star_yellow);
                    }
                }, 100);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starThree.setImageResource(R.mipmap.star_yellow);
                        showReviewSucceedDialog(context);
                        dialog.dismiss();
                    }
                }, 200);
            }
        });
        // Star four lights stars two to four at delays 100, 200 and 300 and finishes on the last
        // of them.
        starFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starFive.setImageResource(R.mipmap.star_white);
                starOne.setImageResource(R.mipmap.star_yellow);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starTwo.setImageResource(R.mipmap.star_yellow);
                    }
                }, 100);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starThree.setImageResource(R.mipmap.star_yellow);
                    }
                }, 200);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starFour.setImageResource(R.mipmap.star_yellow);
                        showReviewSucceedDialog(context);
                        dialog.dismiss();
                    }
                }, 300);
            }
        });
        // Star five resets nothing, because every star is already yellow, and refills them at
        // delays 100 to 400. It is the only branch that writes the "rated" flag, and it opens the
        // store page instead of the success dialog.
        starFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starOne.setImageResource(R.mipmap.star_yellow);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starTwo.setImageResource(R.mipmap.star_yellow);
                    }
                }, 100);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starThree.setImageResource(R.mipmap.star_yellow);
                    }
                }, 200);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starFour.setImageResource(R.mipmap.star_yellow);
                    }
                }, 300);
                Dispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starFive.setImageResource(R.mipmap.star_yellow);
                        dialog.dismiss();
                        // Written straight into the shared preferences with apply, which saves in
                        // the background instead of blocking the UI thread.
                        Preferences.getInstance(context).prefs.edit().putBoolean("rated",true).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The store URL is built from this app's package name, taken from the
                        // application context.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+AppApplication.appContext.getPackageName()));
                        // Needed because startActivity may be called with a context that is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, 400);
            }
        });

        // Sets the freshly inflated stars to a known start: no animation and all white.
        starOne.clearAnimation();
        starTwo.clearAnimation();
        starThree.clearAnimation();
        starFour.clearAnimation();
        starFive.clearAnimation();

        starOne.setImageResource(R.mipmap.star_white);
        starTwo.setImageResource(R.mipmap.star_white);
        starThree.setImageResource(R.mipmap.star_white);
        starFour.setImageResource(R.mipmap.star_white);
        starFive.setImageResource(R.mipmap.star_white);

        // Intro pulses start at delays 800, 1000, 1200, 1400 and 1600. Each grows its star to 1.2
        // times around its centre over 400 ms, but ScaleBackRunnable is posted 200 later and
        // replaces it. Example: star one starts growing at 800, starts shrinking at 1000 and is
        // back to normal size at 1200.
        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(400);
                // fillAfter keeps the reached scale at the point where the shrink animation takes
                // over.
                animation.setFillAfter(true);
                animation.setStartOffset(0);
                starOne.startAnimation(animation);

                Dispatcher.postDelayed(new ScaleBackRunnable(RateDialog.this, starOne), 200);
            }
        }, 800);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(400);
                animation.setFillAfter(true);
                animation.setStartOffset(0);
                starTwo.startAnimation(animation);

                Dispatcher.postDelayed(new ScaleBackRunnable(RateDialog.this, starTwo), 200);
            }
        }, 1000);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(400);
                animation.setFillAfter(true);
                animation.setStartOffset(0);
                starThree.startAnimation(animation);

                Dispatcher.postDelayed(new ScaleBackRunnable(RateDialog.this, starThree), 200);
            }
        }, 1200);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(400);
                animation.setFillAfter(true);
                animation.setStartOffset(0);
                starFour.startAnimation(animation);

                Dispatcher.postDelayed(new ScaleBackRunnable(RateDialog.this, starFour), 200);
            }
        }, 1400);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(400);
                animation.setFillAfter(true);
                animation.setStartOffset(0);
                starFive.startAnimation(animation);

                Dispatcher.postDelayed(new ScaleBackRunnable(RateDialog.this, starFive), 200);
            }
        }, 1600);


        // Each star turns yellow 500 after its pulse begins: star one pulses at 800 and turns
        // yellow at 1300, and star five pulses at 1600 and turns yellow at 2100.
        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                starOne.setImageResource(R.mipmap.star_yellow);
            }
        }, 1300);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                starTwo.setImageResource(R.mipmap.star_yellow);
            }
        }, 1500);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                starThree.setImageResource(R.mipmap.star_yellow);
            }
        }, 1700);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                starFour.setImageResource(R.mipmap.star_yellow);
            }
        }, 1900);

        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                starFive.setImageResource(R.mipmap.star_yellow);
            }
        }, 2100);

        // Uses the same delay as the last fill, so taps are enabled only when the intro's colour
        // changes are done.
        Dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                starOne.setEnabled(true);
                starTwo.setEnabled(true);
                starThree.setEnabled(true);
                starFour.setEnabled(true);
                starFive.setEnabled(true);
            }
        }, 2100);



        // AlertDialog builds its own content when show() runs, so setContentView after show
        // replaces that content with the custom layout. The empty BitmapDrawable takes the place
        // of the default window background, and the width is set to 312 dp through DisplayUtils.
        Window dialogWindow = dialog.getWindow();
        dialog.show();
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.dpToPx(context, 312);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setContentView(mView);
    }

    /**
     * Uses the same window setup as the rating prompt, 297 dp wide, and its OK button only
     * dismisses it. Stars one to four call it just before closing the prompt, so it stays open on
     * its own.
     */
    public final void showReviewSucceedDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View mView = LayoutInflater.from(context).inflate(R.layout.review_succeed, null, false);
        Button close = mView.findViewById(R.id.ok_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialog.show();
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.dpToPx(context, 297);
        // The height follows the inflated layout and is not stretched.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setContentView(mView);
    }
}
