/*
 * Drives SetInformationActivity, the onboarding form. Each picker opens as an alert dialog when
 * its text is tapped; wheels are moved with Wheels.drag or set directly, and OK writes the choice
 * back to the form. Next stores gender, weight, unit and the wake and sleep times, and replaces
 * the stored alerts with hourly ones from the wake time, ending with the sleep time. It then arms
 * them, picks the default cup and starts the goal screen. The sleep warning is detected by the
 * title of the latest alert dialog.
 */
package water.reminder.tracker.a;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import water.reminder.tracker.dialog.LoopView;
import water.reminder.tracker.dialog.TimeWheelView;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static water.reminder.tracker.dialog.Wheels.drag;

/** Onboarding: the pickers, Next's stored settings, alerts and cup, the sleep warning. */
public class OnboardingTest extends Flow {

    private static SetInformationActivity open() {
        return Robolectric.buildActivity(SetInformationActivity.class).setup().get();
    }

    /** Taps the text and returns the picker dialog's view. */
    private static View picker(SetInformationActivity screen, int text) {
        // The text is looked up by its own id and tapped, so the picker opens just as it would for
        // a user.
        tap(screen.findViewById(text), text);
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** Sets the time wheel the text opens and taps its OK. */
    private static void pickTime(SetInformationActivity screen, int text, String time) {
        View picker = picker(screen, text);
        ((TimeWheelView) picker.findViewById(R.id.startLoopViewData)).setTime(time);
        tap(picker, R.id.tv_selectOK);
    }

    private static boolean warned() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog is still the latest, so isShowing tells a current warning from an old
        // one.
        return latest.isShowing() && "Wake-up and sleep".equals(shadowOf(latest).getTitle());
    }

    @Test
    public void nextStoresThePicksRebuildsAlertsAndOpensTheGoal() throws Exception {
        // Alerts from 0:00 to 23:00 are stored first, so the exact list checked after Next shows
        // they were replaced, not added to.
        for (Alert old : AlarmScheduler.generateAlerts(0, 0, 23, 0)) {
            AlarmScheduler.getInstance(app()).insertAlert(old);
        }
        SetInformationActivity screen = open();
        tap(screen.findViewById(R.id.woman), R.id.woman);
        View weight = picker(screen, R.id.weight_num);
        // Moves the weight wheel five steps up from 70, giving the 75 checked below.
        drag((LoopView) weight.findViewById(R.id.loopView_year), 5);
        tap(weight, R.id.tv_selectOK);
        View wake = picker(screen, R.id.start_time);
        // The hour wheel goes one back from 8 and the minute wheel 30 forward from 0, giving the
        // 07:30 checked below.
        drag((LoopView) wake.findViewById(R.id.loopView_hour), -1);
        drag((LoopView) wake.findViewById(R.id.loopView_minute), 30);
        tap(wake, R.id.tv_selectOK);
        View sleep = picker(screen, R.id.end_time);
        // Sleep goes one hour back from 22, giving 21:00.
        drag((LoopView) sleep.findViewById(R.id.loopView_hour), -1);
        tap(sleep, R.id.tv_selectOK);
        assertEquals("75", ((TextView) screen.findViewById(R.id.weight_num)).getText().toString());
        // 07:30 to 21:00 holds no alert between midnight and six, so no warning shows.
        assertFalse(warned());

        tap(screen.getWindow().getDecorView(), R.id.next_button);
        assertEquals(StartActivity.class.getName(), next());
        assertEquals("Female", prefs().getGenderName());
        assertEquals(75f, prefs().getWeight(), 0);
        assertEquals("kg", prefs().getUnit());
        assertEquals("07:30", prefs().getStartTime());
        assertEquals("21:00", prefs().getEndTime());
        // Fourteen half-past alerts from 7:30 to 20:30 plus the 21:00 sleep time make fifteen.
        assertEquals(hours(7, 20, 30) + "21:00 ", alerts());
        assertEquals(hours(7, 20, 30) + "21:00 ", alarms());
        // 75 kg give 2250 ml over 15 alerts, 150 each: the 200 ml cup.
        assertEquals(200f, prefs().getNowCupVolume(), 0);
    }

    /** The cup is the smallest that holds the goal over the alerts: 2100 ml (70 kg) over 5, 6, 7, 15 and 21 alerts. */
    @Test
    public void theCupHoldsTheAmountPerReminder() throws Exception {
        // At 70 kg, 2100 ml a day with cups of 100 to 500 ml: 08–12 gives 5 alerts of 420 ml, cup
        // 4; 08–13 gives 6 of 350, cup 3; 08–14 gives 7 of 300, cup 2; 08–22 gives 15 of 140, cup
        // 1; 03–23 gives 21 of 100, cup 0. The third value is the cup's stored index.
        String[][] cases = {{"08:00", "12:00", "4"}, {"08:00", "13:00", "3"}, {"08:00", "14:00", "2"},
                {"08:00", "22:00", "1"}, {"03:00", "23:00", "0"}};
        for (String[] c : cases) {
            // A fresh screen each round; the stored settings carry over, since the singletons are
            // only cleared after the test.
            SetInformationActivity screen = open();
            pickTime(screen, R.id.start_time, c[0]);
            pickTime(screen, R.id.end_time, c[1]);
            tap(screen.getWindow().getDecorView(), R.id.next_button);
            // The pair of times forms the assertion message, so a failing round names its case.
            assertEquals(c[0] + "-" + c[1], c[2], "" + prefs().prefs.getInt("nowCup", -1));
        }
        // In pounds the cups are fl oz: 70 lbs give 32.2 fl oz over 5 alerts, 6.4 each: cup 1 (6.76 fl oz).
        SetInformationActivity screen = open();
        View weight = picker(screen, R.id.weight_num);
        // One step back on this wheel switches the unit to pounds, as checked below, while the
        // number stays 70.
        drag((LoopView) weight.findViewById(R.id.loopView_day), -1);
        tap(weight, R.id.tv_selectOK);
        pickTime(screen, R.id.end_time, "12:00");
        tap(screen.getWindow().getDecorView(), R.id.next_button);
        assertEquals("lbs", prefs().getUnit());
        assertEquals(70f, prefs().getWeight(), 0);
        assertEquals(6.7636f, prefs().getNowCupVolume(), 1e-3);
    }

    @Test
    public void theSleepWarningShowsForAlertsFromMidnightToSix() {
        SetInformationActivity screen = open();
        // 06:01 lies outside the warning range but 06:00 lies in it, so six o'clock itself counts.
        pickTime(screen, R.id.start_time, "06:01");
        assertFalse(warned());
        pickTime(screen, R.id.start_time, "06:00");
        assertTrue(warned());
        // button1 is the dialog's positive button; accepting keeps the time, as checked below.
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.button1);
        assertFalse(warned());
        assertEquals("06:00", prefs().getStartTime());
        pickTime(screen, R.id.start_time, "06:01");
        // A sleep time of 01:00 warns even with a 06:01 wake time.
        pickTime(screen, R.id.end_time, "01:00");
        assertTrue(warned());
    }
}
