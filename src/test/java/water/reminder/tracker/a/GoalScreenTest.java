/*
 * Drives StartActivity's goal display and its goal dialog. The goal is stored through Preferences
 * before the activity is built, since the screen shows it when opened. The dialog's refresh
 * recomputes a suggestion from the weight stored at tap time, and save writes it back and updates
 * the screen behind. A second test checks the unit label and the fluid-ounce conversion when the
 * unit is pounds.
 */
package water.reminder.tracker.a;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/** The goal screen: the goal and unit shown, the goal dialog's refresh and save, the way on. */
public class GoalScreenTest extends Flow {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View open() {
        // setup() runs the activity to resumed, so the goal texts are filled before they are read.
        return Robolectric.buildActivity(StartActivity.class).setup().get().getWindow().getDecorView();
    }

    /** Taps the goal's settings icon and returns the goal dialog. */
    private static Dialog goalDialog(View screen) {
        tap(screen, R.id.drinkset);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheGoalSavesANewOneAndTappingTheWaterOpensMain() {
        prefs().setDrinkNum(1500);
        View screen = open();
        assertEquals("1500", text(screen, R.id.drinknum));
        assertEquals("ml", text(screen, R.id.drinkunit));
        Dialog dialog = goalDialog(screen);
        View goal = dialog.getWindow().getDecorView();
        assertEquals("1500", text(goal, R.id.drinknum));
        // No weight is set in this test, and the suggestion comes out at 2100, the 30 ml per kg
        // rule at 70 kg.
        tap(goal, R.id.drinkRefresh);
        assertEquals("2100", text(goal, R.id.drinknum));
        tap(goal, R.id.save);
        // Saving both closes the dialog and refreshes the screen behind it, as the next lines
        // check.
        assertFalse(dialog.isShowing());
        assertEquals(2100f, prefs().getDrinkNum(), 0);
        assertEquals("2100", text(screen, R.id.drinknum));
        tap(screen, R.id.add_water);
        assertEquals("water.reminder.tracker.b.MainActivity", next());
    }

    /** In pounds the goal is in fl oz, cut to one decimal; the suggestion keeps 900..3750 ml. */
    @Test
    public void inPoundsTheGoalIsInFluidOuncesAndTheSuggestionIsBounded() {
        prefs().setUnit("lbs");
        prefs().setWeight(154);
        View screen = open();
        // 154 lbs = 69.85 kg, × 30 = 2095.6 ml = 70.87 fl oz.
        assertEquals("70.8", text(screen, R.id.drinknum));
        assertEquals("fl oz", text(screen, R.id.drinkunit));
        View goal = goalDialog(screen).getWindow().getDecorView();
        // The weight changes after the dialog is open, so refresh must read it at tap time.
        prefs().setWeight(400);
        tap(goal, R.id.drinkRefresh);
        // 400 lbs is 181.4 kg, × 30 = 5443 ml, capped at 3750 ml, which is 126.80 fl oz.
        assertEquals("126.8", text(goal, R.id.drinknum));
        prefs().setWeight(50);
        tap(goal, R.id.drinkRefresh);
        // 50 lbs is 22.7 kg, × 30 = 680 ml, raised to 900 ml, which is 30.43 fl oz, cut to 30.4.
        assertEquals("30.4", text(goal, R.id.drinknum));
        tap(goal, R.id.save);
        // The stored goal is the shown, cut value in fl oz, not the millilitre figure.
        assertEquals(30.4f, prefs().getDrinkNum(), 0);
        assertEquals("30.4", text(screen, R.id.drinknum));
    }
}
