/*
 * Clicks each button of AboutActivity and checks what it opens. Five buttons are matched to the
 * exact class of the latest dialog. Two wheel dialogs are told apart by the type of their
 * startLoopViewData view, and one button opens a dialog with a star_one view and counts one rate.
 * Two more start TipActivity with a "run" extra, and back finishes the screen. The cup list and
 * rate-related preferences are set before the screen is built.
 */
package water.reminder.tracker.b;

import android.content.Intent;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import water.reminder.tracker.AppBase;
import water.reminder.tracker.a.TipActivity;
import water.reminder.tracker.dialog.BottleDialog;
import water.reminder.tracker.dialog.DrinkDialog;
import water.reminder.tracker.dialog.OptionDialog;
import water.reminder.tracker.dialog.ResultDialog;
import water.reminder.tracker.dialog.TimeWheelView;
import water.reminder.tracker.dialog.WeightWheelView;
import water.reminder.tracker.model.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppBase {

    @Test
    public void buttonsOpenTheirDialogsAndScreens() {
        Preferences settings = Preferences.requireInstance();
        // Set before the screen is built, so they are in place when its buttons open their
        // dialogs.
        settings.setCupList(new ArrayList<>(List.of(100f, 200f, 300f)));
        settings.setFirstStartTime(1);
        settings.setShowRateDay(-1);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());

        Object[][] dialogs = {{R.id.gender, OptionDialog.class}, {R.id.unit, OptionDialog.class},
                {R.id.seek, DrinkDialog.class}, {R.id.cup, BottleDialog.class}, {R.id.relust, ResultDialog.class}};
        for (Object[] row : dialogs) {
            about.findViewById((int) row[0]).performClick();
            // Exact classes are compared, so a subclass of the expected dialog would not match.
            assertEquals(row[1], ShadowDialog.getLatestDialog().getClass());
        }
        about.findViewById(R.id.time).performClick();
        // Both wheel dialogs use the id startLoopViewData, so the view's type shows which one
        // opened.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.startLoopViewData) instanceof TimeWheelView);
        about.findViewById(R.id.weight).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.startLoopViewData) instanceof WeightWheelView);
        about.findViewById(R.id.pingjia).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.star_one));
        // A single tap of this button brings the stored rate count to 1.
        assertEquals(1, settings.getRateTimes());

        for (Object[] row : new Object[][]{{R.id.drink, "run"}, {R.id.notdrink, "last"}}) {
            about.findViewById((int) row[0]).performClick();
            Intent tip = shadowOf(app()).getNextStartedActivity();
            assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
            // drink passes "run" and notdrink passes "last", both under the "run" key.
            assertEquals(row[1], tip.getStringExtra("run"));
        }
        about.findViewById(R.id.back).performClick();
        // Back finishes the activity rather than starting another.
        assertTrue(about.isFinishing());
    }
}
