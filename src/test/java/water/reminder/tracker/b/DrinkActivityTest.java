/*
 * Checks that leaving the drink screen by its back button updates the stored result used as a
 * streak: it rises by one when today's logged intake reaches the goal, and is reset to zero
 * otherwise.
 */
package water.reminder.tracker.b;

import android.content.Intent;

import com.zshsb.water.cypw.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DrinkActivityTest extends Screens {

    private int leave() {
        open(DrinkActivity.class, new Intent()).findViewById(R.id.back).performClick();
        return prefs().getResult();
    }

    @Test
    public void leavingRaisesTheStreakWhenTodayMeetsTheGoalElseResetsIt() {
        prefs().setResult(3);
        drink(2000, System.currentTimeMillis());
        assertEquals(4, leave());
        // Yesterday's drinks do not count toward today.
        drink(2000, System.currentTimeMillis() - 86400000L);
        // With the goal at 2001 ml, today's 2000 ml falls one short.
        prefs().setDrinkNum(2001);
        assertEquals(0, leave());
    }
}
