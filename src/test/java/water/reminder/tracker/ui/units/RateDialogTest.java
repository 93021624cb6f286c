/*
 * Drives the rating prompt from the about screen's rating entry: each test sets the stored
 * preferences that gate the prompt, counts the dialogs each tap shows, and checks what a star tap
 * records and opens.
 */
package water.reminder.tracker.ui.units;

import android.app.Dialog;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;

import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import water.reminder.tracker.AppBase;
import water.reminder.tracker.b.AboutActivity;
import water.reminder.tracker.model.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RateDialogTest extends AppBase {

    private final Preferences prefs = Preferences.requireInstance();
    private final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

    /** The day of year the prompt compares with, read from the same clock it uses. */
    private static int today() {
        Time time = new Time();
        time.setToNow();
        return time.yearDay;
    }

    /** Taps the rating entry; returns how many dialogs it showed. */
    private int rate() {
        // Counting the difference keeps dialogs from earlier taps in the same test out of the
        // result.
        int before = ShadowDialog.getShownDialogs().size();
        about.findViewById(R.id.pingjia).performClick();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    private Dialog prompt() {
        // Moving the stored rate day past today and setting a first start time meet the prompt's
        // conditions, so the tap must show exactly one dialog.
        prefs.setShowRateDay(today() + 1);
        prefs.setFirstStartTime(1);
        assertEquals(1, rate());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void promptShowsOnlyWhenNotRatedNotTodayAfterFirstStartAndUnderThreeTimes() {
        prefs.setShowRateDay(today() + 1);
        // Without a first start time the prompt stays hidden, even on a day other than the stored
        // one.
        assertEquals(0, rate());
        prefs.setFirstStartTime(1);
        assertEquals(1, rate());
        assertEquals(1, prefs.getRateTimes());
        // Showing the prompt raised the count to one, and a second tap on the same day shows
        // nothing.
        assertEquals(0, rate());
        prefs.setShowRateDay(today() + 1);
        // The day is reset first, so only a count of three blocks the prompt here.
        prefs.setRateTimes(3);
        assertEquals(0, rate());
        prefs.setRateTimes(2);
        prefs.prefs.edit().putBoolean("rated", true).commit();
        assertEquals(0, rate());
    }

    @Test
    public void fiveStarsRecordRatedAndOpenTheStorePage() {
        Dialog dialog = prompt();
        View five = dialog.findViewById(R.id.star_five);
        // The stars stay disabled for the first 2000 ms and can be tapped by 2100 ms.
        advance(2000);
        assertFalse(five.isEnabled());
        advance(100);
        assertTrue(five.isEnabled());
        five.performClick();
        advance(400);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.isRated());
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is found through this app's package name in the id query parameter.
        assertEquals(app().getPackageName(), store.getData().getQueryParameter("id"));
    }

    @Test
    public void fewerStarsShowTheThankYouDialog() {
        Dialog dialog = prompt();
        advance(2100);
        dialog.findViewById(R.id.star_three).performClick();
        advance(200);
        assertFalse(dialog.isShowing());
        // The thank-you dialog is recognised by its ok button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
        assertFalse(prefs.isRated());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
