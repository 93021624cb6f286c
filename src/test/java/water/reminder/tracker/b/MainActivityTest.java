/*
 * Drives the main screen with Robolectric: logging the current cup with the drink button, the
 * status texts, the first-run guide mask, the one-time congratulations dialog, choosing a cup in
 * the bottle dialog, and the "drink" and "notification" intents. Delayed work is reached by
 * calling advance with fixed waits, so each assertion reads state only after the screen's posted
 * steps or animations. All data starts from the Screens defaults.
 */
package water.reminder.tracker.b;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.yy.mobile.rollingtextview.RollingTextView;
import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import water.reminder.tracker.dialog.BottleDialog;
import water.reminder.tracker.dialog.ResultDialog;
import water.reminder.tracker.ui.units.Formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Screens {

    private MainActivity main() {
        return open(MainActivity.class, new Intent());
    }

    /**
     * Reads the rolling counter's current text, which lags the stored total until its animation
     * has run.
     */
    private static String rolling(MainActivity main) {
        return new String(((RollingTextView) main.findViewById(R.id.main_tv_drinknum)).getCurrentText());
    }

    @Test
    public void drinkButtonLogsTheCupAndOpensWellDone() {
        MainActivity main = main();
        main.findViewById(R.id.btn_drink_water).performClick();
        assertEquals(300f, today(), 0);
        advance(1600);
        assertEquals("300", rolling(main));
        // Progress is expected as 2 plus the percent of the goal drunk: 300 of 2000 ml gives 15.
        assertEquals(2 + 15, main.progress, 0);
        advance(2400);
        // After the further wait, the screen has started DrinkActivity.
        assertEquals(DrinkActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusShowsTotalGoalCupAndSoonestReminder() {
        prefs();
        drink(250, System.currentTimeMillis());
        drink(300, System.currentTimeMillis());
        // One reminder already passed today (due tomorrow), one due in an hour.
        Calendar now = Calendar.getInstance();
        // Calendar arithmetic lets the hour wrap across midnight; only the hour and minute are
        // stored for each reminder.
        for (int hours : new int[]{-1, 1}) {
            Calendar at = (Calendar) now.clone();
            at.add(Calendar.HOUR_OF_DAY, hours);
            remindAt(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        }
        // The soonest reminder is the one an hour ahead, so the expected time is now plus one
        // hour.
        now.add(Calendar.HOUR_OF_DAY, 1);
        MainActivity main = main();
        advance(1600);
        assertEquals("550", rolling(main));
        assertEquals("from 2000", text(main, R.id.main_tv_from));
        assertEquals("300ml", text(main, R.id.main_tv_vol));
        assertEquals(Formats.formatHourMinute(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), text(main, R.id.main_next_alarm));
        // 550 of 2000 ml is 27.5 percent, yet 2 + 27 is expected with no tolerance, so the half is
        // dropped.
        assertEquals(2 + 27, main.progress, 0);
    }

    @Test
    public void guideMaskShowsOnFirstRunOnly() {
        // Overrides the Screens default, which marks the mask as seen; the second open keeps it
        // hidden, so the click must store that the mask was seen.
        prefs().setMaskEnabled(false);
        View mask = main().findViewById(R.id.mask);
        advance(600);
        assertEquals(View.VISIBLE, mask.getVisibility());
        mask.performClick();
        assertEquals(View.GONE, mask.getVisibility());
        View again = main().findViewById(R.id.mask);
        advance(600);
        assertEquals(View.GONE, again.getVisibility());
    }

    @Test
    public void congratulationsShowOnceWhenStreakIsOne() {
        // A result of 1 brings up the dialog, and showing it raises the result to 2, which is why
        // the second open shows none.
        prefs().setResult(1);
        main();
        advance(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResultDialog && dialog.isShowing());
        assertEquals(2, prefs().getResult());
        dialog.dismiss();
        // Clears Robolectric's record of dialogs so the later check cannot find the first one.
        ShadowDialog.reset();
        main();
        advance(400);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResultDialog);
    }

    @Test
    public void pickedCupIsLoggedByTheNextDrink() {
        MainActivity main = main();
        main.findViewById(R.id.btn_change_bottle).performClick();
        BottleDialog dialog = (BottleDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.bottle_list);
        // Row 2 is checked because Screens sets the current cup index to 2, the 300 ml cup; row 4
        // is the 500 ml cup.
        assertTrue(((RadioButton) rows.getChildAt(2).findViewById(R.id.bottle_mark)).isChecked());
        rows.getChildAt(4).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("500ml", text(main, R.id.main_tv_vol));
        main.findViewById(R.id.btn_drink_water).performClick();
        assertEquals(500f, today(), 0);
    }

    @Test
    public void notificationActionsClearTheReminderAndDrinkLogsOne() {
        NotificationManager manager = remind();
        prefs();
        // An intent with action "drink" makes the screen clear the posted reminder and, after a
        // wait, log one current cup.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent("drink")).setup();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        advance(300);
        assertEquals(300f, today(), 0);
        // Tapped again while the main screen runs (singleTask): only cleared, no drink.
        remind();
        // Delivered to the running activity, the action "notification" only clears the reminder
        // and logs nothing.
        main.newIntent(new Intent("notification"));
        advance(300);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(300f, today(), 0);
    }

    /** Posts the reminder notification the app's buttons clear. */
    private NotificationManager remind() {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // The checks after the screen handles each intent expect no notification left, so this one
        // posted under 10086 has to be gone.
        manager.notify(10086, new Notification.Builder(app(), "c").setSmallIcon(R.mipmap.cup_0).build());
        return manager;
    }
}
