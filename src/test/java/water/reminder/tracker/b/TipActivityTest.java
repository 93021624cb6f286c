/*
 * Checks the tip screen opened with a "run" extra: "run" shows the drink prompt and "last" shows
 * the goal-not-reached panel. The drink-now button finishes the tip and starts the main screen,
 * whose intent makes it log the current cup. The close button only finishes.
 */
package water.reminder.tracker.b;

import android.content.Intent;
import android.view.View;

import com.zshsb.water.cypw.R;

import org.junit.Test;

import water.reminder.tracker.a.TipActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TipActivityTest extends Screens {

    /**
     * Opens the tip with the given extra and asserts which panel is visible and which is gone.
     */
    private TipActivity tip(String run, int shown, int hidden) {
        TipActivity tip = open(TipActivity.class, new Intent().putExtra("run", run));
        assertEquals(View.VISIBLE, tip.findViewById(shown).getVisibility());
        assertEquals(View.GONE, tip.findViewById(hidden).getVisibility());
        return tip;
    }

    @Test
    public void drinkNowOpensTheMainScreenWhichLogsADrink() {
        TipActivity tip = tip("run", R.id.to_drink_dialog, R.id.not_reach_goal_dialog);
        tip.findViewById(R.id.drink_now).performClick();
        assertTrue(tip.isFinishing());
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Opening the main screen with the very intent the tip started logs the default 300 ml cup
        // after a short wait.
        open(MainActivity.class, main);
        advance(300);
        assertEquals(300f, today(), 0);
    }

    @Test
    public void otherRunShowsGoalNotReachedWhoseCloseOnlyCloses() {
        TipActivity tip = tip("last", R.id.not_reach_goal_dialog, R.id.to_drink_dialog);
        tip.findViewById(R.id.not_reach_goal_dialog_close).performClick();
        assertTrue(tip.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
