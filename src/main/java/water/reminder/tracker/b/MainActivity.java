/*
 * Main screen that shows today's logged drinking volume against the daily goal, as a rising wave
 * and a rolling counter, and saves a drink of the current cup size when the drink button is
 * tapped. onCreate gets the log repository, handles the launch intent, then binds views in
 * initViews. onResume refreshes the texts through updateViews, shows the next alarm time and
 * recomputes the wave level from today's entries. A drink tap saves a LogEntry, refreshes the
 * counter and animates the wave up from the shared progress field by the cup's share of the goal.
 * The new level is kept only when the wave ends. Other taps open history, settings, the next
 * screen or a cup picker.
 */
package water.reminder.tracker.b;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Strategy;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.zshsb.water.cypw.R;

import java.util.List;

import water.reminder.tracker.a.SetActivity;
import water.reminder.tracker.bootstrap.Dispatcher;
import water.reminder.tracker.dialog.BottleDialog;
import water.reminder.tracker.dialog.ResultDialog;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.mainwaveview.WaveAnimator;
import water.reminder.tracker.ui.mainwaveview.WaveView;
import water.reminder.tracker.ui.units.DebugLog;
import water.reminder.tracker.ui.units.DisplayUtils;
import water.reminder.tracker.ui.units.Formats;
import water.reminder.tracker.ui.units.RateDialog;

public class MainActivity extends Activity implements OnClickListener {

	/**
	 * Used as the log tag by the debug output in onClick and showLog.
	 */
	static final String TAG = MainActivity.class.getSimpleName();

	Button drinkWaterButton;
	private Button drinkLogButton;

	RelativeLayout maskLayout;

	private LinearLayout historyLayout;

	private Typeface futuraTypeface;
	private Typeface righteousTypeface;

	private ViewGroup waterArea;

	private ImageView drinkButton;

	private ImageView upButton;

	private ImageView settingsButton;

	private RollingTextView drinkCountView;

	private TextView unitText;

	private TextView fromText;

	private TextView volText;

	private TextView nextAlarmText;

	private TextView addWaterText;

	private Button changeBottleButton;

	WaveView waveView;
	
	/**
	 * Wave level in percent of the daily goal, with 2 as the base when nothing is logged. onResume
	 * recomputes it, and each finished drink wave adds to it.
	 */
	float progress = 2;

	private LogRepository database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		database = LogRepository.getInstance(getApplicationContext());
		// handleIntent runs before initViews, so any drink tap it triggers must be posted rather
		// than called directly, since the views and fields onClick uses are still null here.
		handleIntent(getIntent());
		initViews();
		
		RateDialog.getInstance().maybeShowRateDialog(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Treats either action "drink" or extra from="tip" as a request to log a drink, and dismisses
	 * any shown notification with id 10086; action "notification" only dismisses it. isEmpty is
	 * checked first, so a missing action or extra is skipped without calling equals on null.
	 */
	private void handleIntent(Intent intent) {
		String from = intent.getStringExtra("from");
		String action = intent.getAction();
		if (!(TextUtils.isEmpty(action)) && action.equals("drink")
				|| !(TextUtils.isEmpty(from)) && from.equals("tip")) {
			// The 200 ms post replays a tap on the drink button once the layout is bound, so it
			// follows the full save-and-animate path in onClick.
			Dispatcher.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this
							.onClick(MainActivity.this
									.findViewById(R.id.btn_drink_water));
				}
			}, 200);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(10086);
		}

		if (!TextUtils.isEmpty(action) && action.equals("notification")) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
			.cancel(10086);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateViews();
		updateNextAlarm();
		
		// The mask flag is set before the guide is shown, so the guide appears only on the first
		// resume where it was unset.
		if (!Preferences.requireInstance().isMaskEnabled()) {
			Preferences.requireInstance().setMaskEnabled(Boolean.TRUE);
			// First run: show the guide mask and place the drink button over the real one
			Dispatcher.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					maskLayout.setVisibility(View.VISIBLE);
					ImageView btn = (ImageView) findViewById(R.id.drinkbutton);

					btn.setOnClickListener(MainActivity.this);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn.getLayoutParams();
					int location[] = new int[2];
					// Window coordinates of the real drink button; the mask's copy of the button
					// is aligned to its vertical position.
					drinkWaterButton.getLocationInWindow(location);
					int statusBarHeight = 0;
					int resourceId = getApplicationContext().getResources()
							.getIdentifier("status_bar_height", "dimen", "android");  
					if (resourceId > 0) {
						statusBarHeight = getApplicationContext().getResources()
								.getDimensionPixelSize(resourceId);  
					} 
					
					params.topMargin = location[1] - DisplayUtils.dpToPx(MainActivity.this, 23);
					// The status bar height is subtracted because getLocationInWindow counts from
					// the window top, which includes the status bar, while the margin counts from
					// the layout top. If the status_bar_height resource is not found, the height
					// stays 0.
					params.topMargin = location[1] - statusBarHeight;
					btn.setLayoutParams(params);
					
					RelativeLayout text = (RelativeLayout) findViewById(R.id.start_drink);
					RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) text.getLayoutParams();
					// The guide text sits 108 dp above the overlaid button.
					paramsText.topMargin = params.topMargin - DisplayUtils.dpToPx(MainActivity.this, 108);
					text.setLayoutParams(paramsText);
				}
			}, 500);
			
		}
		
		// Records the first start time only once; a stored 0 means it was never set.
		if (Preferences.requireInstance().getFirstStartTime() == 0) {
			Preferences.requireInstance().setFirstStartTime(System.currentTimeMillis());
		}
		
		final ResultDialog resultDialog = new ResultDialog(MainActivity.this, getString(R.string.congratualtions), getString(R.string.congratualtions));
		// A result of 1 shows the congratulations dialog after 300 ms, and setting it to 2 keeps
		// it from showing on later resumes.
		if (Preferences.requireInstance().getResult() == 1) {
			Dispatcher.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					resultDialog.show();
					
					Preferences.requireInstance().setResult(2);
				}
			}, 300);
		}
		// Percent of the goal drunk today, truncated to an int, plus the base of 2. Example: 500
		// drunk against a goal of 2000 gives 500/2000*100 = 25, so progress is 27.
		progress = 2 + (int)(sumVolume(LogRepository.getInstance(this).getTodayEntries())/Preferences.requireInstance().getDrinkNum()*100);
		waveView.setProgress(progress);
		
	}

	private void updateNextAlarm() {
		final AlarmScheduler scheduler = AlarmScheduler.getInstance(getApplicationContext());
		long nextAlarm = scheduler.nextAlarmMillis();
		nextAlarmText.setText(Formats.formatTime(nextAlarm));
	}
	
	/**
	 * Binds every view, sets fonts and click listeners, and picks the counter's rolling style by
	 * unit system. It runs again after the cup dialog closes, which reapplies all of this.
	 */
	final void initViews() {
		waveView = (WaveView) findViewById(R.id.main_waveview);
		waveView.setProgress(progress);
		drinkCountView = (RollingTextView) findViewById(R.id.main_tv_drinknum);
		// Metric totals are whole numbers and roll through digits. Other units get a one-decimal
		// total and roll downward through the letter order instead.
		if (Formats.isMetric()) {
			drinkCountView.setCharStrategy(Strategy.NormalAnimation());
			drinkCountView.addCharOrder("0123456789");
		} else {
			drinkCountView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
			drinkCountView.addCharOrder("abcdefghijklmnopqrstuvwxyz");
		}
		drinkCountView.setAnimationDuration(1500L);
		drinkCountView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());
		unitText = (TextView) findViewById(R.id.main_tv_unit);
		fromText = (TextView) findViewById(R.id.main_tv_from);
		volText = (TextView) findViewById(R.id.main_tv_vol);
		addWaterText = (TextView) findViewById(R.id.main_tv_add_water);
		changeBottleButton = (Button) findViewById(R.id.btn_change_bottle);
		drinkButton = (ImageView) findViewById(R.id.drinkbutton);
		maskLayout = (RelativeLayout) findViewById(R.id.mask);
		
		righteousTypeface = Typeface.createFromAsset(getAssets(),
				"righteous.ttf");
		futuraTypeface = Typeface.createFromAsset(getAssets(),
				"futura.ttf");

		drinkCountView.setTypeface(righteousTypeface);
		unitText.setTypeface(righteousTypeface);
		fromText.setTypeface(futuraTypeface);
		volText.setTypeface(righteousTypeface);
		addWaterText.setTypeface(righteousTypeface);
		

		drinkWaterButton = (Button) findViewById(R.id.btn_drink_water);
		drinkWaterButton.setOnClickListener(this);

		drinkLogButton = (Button) findViewById(R.id.btn_drink_log);
		drinkLogButton.setOnClickListener(this);

		changeBottleButton.setOnClickListener(this);

		historyLayout = (LinearLayout) findViewById(R.id.main_tv_history);
		historyLayout.setOnClickListener(this);

		upButton = (ImageView) findViewById(R.id.up);
		upButton.setOnClickListener(this);
		
		settingsButton = (ImageView) findViewById(R.id.btn_settings);
		settingsButton.setOnClickListener(this);

		maskLayout.setOnClickListener(this);

		waterArea = (ViewGroup) findViewById(R.id.water_area);
		
		nextAlarmText = (TextView) findViewById(R.id.main_next_alarm);
		updateNextAlarm();
	}
	
	/**
	 * Fills the cup volume, today's total, the goal and the unit label from Preferences. It reads
	 * the repository again each time, so it must run after any save for the counter to include it.
	 */
	final void updateViews() {
		
		if (Formats.isMetric()) {
			volText.setText((int)Preferences.requireInstance().getNowCupVolume() + Preferences.requireInstance().getVolumeUnit());
			addWaterText.setText((int)Preferences.requireInstance().getNowCupVolume() + Preferences.requireInstance().getVolumeUnit());
			// Scans the text currently shown by the counter for a decimal point. A total shown
			// with a decimal gets the downward letter roll, and a whole number gets the digit
			// roll.
			boolean wholeNumber = true;
			for (int i=0 ; i < drinkCountView.getCurrentText().length; i++) {
				if (drinkCountView.getCurrentText()[i] == '.') {
					wholeNumber = false;
				}
			}
			if (wholeNumber) {
				drinkCountView.setCharStrategy(Strategy.NormalAnimation());
				drinkCountView.addCharOrder("0123456789");
			} else {
				drinkCountView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
				drinkCountView.addCharOrder("abcdefghijklmnopqrstuvwxyz");
			}
			// The metric total is cast to int, so fractions are dropped: 250.7 shows as 250.
			drinkCountView.setText(""+(int)sumVolume(LogRepository.getInstance(this).getTodayEntries()));
			fromText.setText("from " + (int)Preferences.requireInstance().getDrinkNum());
		} else {
			// Non-metric volumes, the total and the goal are all shown rounded to one decimal
			// through Formats.
			volText.setText(Formats.roundToOneDecimal(Preferences.requireInstance().getNowCupVolume()) + Preferences.requireInstance().getVolumeUnit());
			addWaterText.setText(Formats.roundToOneDecimal(Preferences.requireInstance().getNowCupVolume()) + Preferences.requireInstance().getVolumeUnit());
			drinkCountView.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_DOWN));
			drinkCountView.addCharOrder("abcdefghijklmnopqrstuvwxyz");
			drinkCountView.setText(""+Formats.roundToOneDecimal(sumVolume(LogRepository.getInstance(this).getTodayEntries())));
			fromText.setText("from " + Formats.roundToOneDecimal(Preferences.requireInstance().getDrinkNum()));
		}
		unitText.setText(Preferences.requireInstance().getVolumeUnit());
	}

	@Override
	public void onClick(View view) {
		// The guide mask's copy of the drink button (drinkbutton) shares the drink branch with the
		// real button, so a tap on either one logs a drink.
		int id = view.getId();
		if (id == R.id.btn_drink_water 
				|| id == R.id.drinkbutton) {
			final LogEntry entry = new LogEntry();
			entry.volume = Preferences.requireInstance().getNowCupVolume();
			entry.cupVolume = Preferences.requireInstance().getNowCupVolume();
			entry.time = System.currentTimeMillis();


			// Saved before updateViews, so the refreshed counter and later progress sums include
			// this drink.
			database.save(entry);

			// Cup size as a truncated percent of the goal. Example: a 250 cup against a goal of
			// 2000 gives 12.5, which becomes 12.
			final int cupPercent = (int)(Preferences.requireInstance().getNowCupVolume() / Preferences.requireInstance().getDrinkNum()*100);
			
			updateViews();

			WaveAnimator.WaveAnimatorParams params = new WaveAnimator.WaveAnimatorParams();
			params.fromValue = 0;
			params.toValue = 1;
			params.repeatCount = 0;
			params.duration = 1500;
			params.interpolator = new DecelerateInterpolator();
			WaveAnimator waveAnimator = new WaveAnimator(params);
			waveAnimator.setListener(new WaveAnimator.WaveListener() {
				
				@Override
				public void onWaveUpdate(float fraction) {
					// The real drink button stays unclickable while the wave runs, so a second tap
					// cannot start another wave from the same stale progress value.
					drinkWaterButton.setClickable(false);
					DebugLog.logInfo(TAG, "==============="+fraction);
					// fraction runs 0 to 1 over 1500 ms. The wave rises from progress to progress
					// + cupPercent, and progress itself is only updated in onWaveEnd.
					float waterHeight = fraction*cupPercent;
					waveView.setProgress(progress+waterHeight);
				}

				@Override
				public void onWaveEnd() {
					// The rise is added to progress only here, so each completed drink raises the
					// stored level by exactly cupPercent.
					progress = progress + cupPercent;
					waveView.setProgress(progress);
					drinkWaterButton.setClickable(true);
				}
			});
			waveAnimator.start();
			
			// tv animation
			ObjectAnimator animation = ObjectAnimator.ofFloat(addWaterText, "translationY", 0 , -150);
			animation.setDuration(500);
			animation.addUpdateListener(new AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					// translationY runs from 0 to -150, so alpha fades from 1 to 0. At -75 it is
					// 0.5.
					addWaterText.setAlpha(1+value/150);
				}
			});
				
			animation.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					addWaterText.setVisibility(View.VISIBLE);
				}
					
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
					
				@Override
				public void onAnimationEnd(Animator animation) {
					// The label is hidden when it finishes rising, and the DrinkActivity screen
					// opens 1800 ms later.
					addWaterText.setVisibility(View.INVISIBLE);
					Dispatcher.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(MainActivity.this, DrinkActivity.class);
							startActivity(intent);
						}
				        }, 1800);
				}
					
				@Override
				public void onAnimationCancel(Animator animation) {
				
				}
			});
			// Second step: the label slides from 150 back to 0 while its alpha goes from 0 to 1.
			// It is chained after the first step and also has its own 500 ms start delay.
			ObjectAnimator animationback = ObjectAnimator.ofFloat(addWaterText, "translationY", 150 , 0);
			animationback.setDuration(500);
			animationback.setStartDelay(500);
			animationback.addUpdateListener(new AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					addWaterText.setAlpha(1-value/150);
				}
			});
			AnimatorSet set = new AnimatorSet();
			set.play(animation).before(animationback);
			set.start();
			
			// A drink logged during the first-run guide closes the mask.
			if (maskLayout.getVisibility() == View.VISIBLE) {
				maskLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.main_tv_history) {
			startActivity(new Intent(this, HistoryActivity.class));
			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		} else if (id == R.id.up) {
			startActivity(new Intent(this, NextActivity.class));
			overridePendingTransition(R.anim.slide_form_down, R.anim.slide_to_up);
		} else if (id == R.id.btn_settings) {
			startActivity(new Intent(this, SetActivity.class));
			overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		} else if (id == R.id.btn_change_bottle) {
			// Opens the cup picker with the saved cup list and the current cup volume. Choosing a
			// cup stores it and refreshes the labels; closing the dialog in any way runs initViews
			// and updateViews again.
			final BottleDialog dialog = new BottleDialog(this, Preferences.requireInstance().getCupList(), Preferences.requireInstance().getNowCupVolume());
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
				@Override
				public void onDismiss(DialogInterface dialog) {
					initViews();
					updateViews();
				}
			});
			dialog.setListener(new BottleDialog.BottleListener() {
					
				@Override
				public void onSelected(int vol) {
					Preferences.requireInstance().setNowCup(vol);
					updateViews();
					dialog.cancel();
				}
					
				@Override
				public void onCancel() {
					dialog.cancel();
				}
			});
			dialog.show();
		} else if (id == R.id.btn_drink_log) {
			showLog();
		} else if (id == R.id.mask) {
			maskLayout.setVisibility(View.GONE);
		}

	}

	private void showLog() {
		// Writes every stored entry to the debug log, then opens the same screen and transition as
		// the up arrow.
		List<LogEntry> entries = database.getAllEntries();
		for (LogEntry entry : entries) {
			DebugLog.logDebug(TAG, "VOL: " + entry.volume + "    TIME: "
					+ entry.time);
		}
		startActivity(new Intent(this, NextActivity.class));
		overridePendingTransition(R.anim.slide_form_down, R.anim.slide_to_up);
	}
	
	/**
	 * Adds the volume of each entry in the list; an empty list gives 0.
	 */
	private static float sumVolume(List<LogEntry> list) {
		float sum = 0;
		for (int i = 0; i < list.size(); i++) {
			sum += list.get(i).volume;
		}

		return sum;
	}
}
