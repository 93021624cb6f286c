/*
 * Checks the today list screen. Rows hold only today's entries, newest first, each showing time,
 * volume and a cup picture chosen by volume. Tapping a row opens a dialog whose save or delete
 * rewrites the entry, refreshes the list and recomputes the result against the goal. The fluid
 * ounce case checks that a preset cup's volume converted to ounces keeps that cup's picture, while
 * another volume gets a custom picture.
 */
package water.reminder.tracker.b;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import water.reminder.tracker.ui.units.Formats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NextActivityTest extends Screens {

    private static String row(ListView list, int position) {
        View row = list.getChildAt(position);
        // Identifies the cup picture by the resource id its background drawable was created from.
        int cup = shadowOf(row.findViewById(R.id.cup).getBackground()).getCreatedFromResId();
        return text(row, R.id.time) + " " + text(row, R.id.water) + " " + cup;
    }

    private static Dialog tap(ListView list, int position) {
        // Clicks the item as the list itself would, then returns the dialog this opened.
        list.performItemClick(list.getChildAt(position), position, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTodayAndEditingOrDeletingChangesRowsAndStreak() {
        // A 700 ml goal leaves today's 600 ml short; editing the 200 ml entry to 500 ml brings the
        // day to 900 and raises the result from 2 to 3.
        prefs().setDrinkNum(700);
        prefs().setResult(2);
        long now = System.currentTimeMillis();
        drink(300, now - 1);
        drink(200, now);
        drink(100, now - 2);
        drink(900, now - 86400000L);
        remindAt(7, 30);
        NextActivity next = open(NextActivity.class, new Intent());
        ListView list = next.findViewById(R.id.next_list);
        String time = Formats.formatTime(now);
        assertEquals("07:30", text(next, R.id.next_time));
        // The entry from a day back is left out, and rows run newest first: 200 ml at now is row
        // 0, and 300 ml one millisecond earlier is row 1.
        assertEquals(3, list.getCount());
        assertEquals(time + " ＋ 200ml " + R.mipmap.tea_cup_0, row(list, 0));
        assertEquals(Formats.formatTime(now - 1) + " ＋ 300ml " + R.mipmap.coffee_cup_0, row(list, 1));

        Dialog edit = tap(list, 0);
        RadioGroup sizes = edit.findViewById(R.id.entry_sizes);
        // The size buttons carry their volume as a Float tag, so the 500 ml choice is found by the
        // tag 500f.
        sizes.findViewWithTag(500f).performClick();
        edit.findViewById(R.id.save).performClick();
        advance(0);
        assertEquals(time + " ＋ 500ml " + R.mipmap.large_cup_0, row(list, 0));
        assertEquals(900f, today(), 0);
        assertEquals(3, prefs().getResult());
        // Saving again, or deleting while the goal stays met, does not count it again.
        tap(list, 0).findViewById(R.id.save).performClick();
        advance(0);
        // Row 2 is the 100 ml entry; deleting it leaves 800 ml, still at or above 700, so the
        // result stays 3.
        tap(list, 2).findViewById(R.id.delete).performClick();
        advance(0);
        assertEquals(800f, today(), 0);
        assertEquals(3, prefs().getResult());

        // Deleting the 300 ml row leaves 500 ml, below the 700 ml goal, which resets the result to
        // 0.
        tap(list, 1).findViewById(R.id.delete).performClick();
        advance(0);
        assertEquals(1, list.getCount());
        assertEquals(500f, today(), 0);
        assertEquals(0, prefs().getResult());
    }

    @Test
    public void fluidOunceRowsGetThePicturesOfTheirPresetCups() {
        prefs().setUnit("lbs");
        long now = System.currentTimeMillis();
        // 200 ml is about 6.76 fl oz, shown cut to 6.7 and still given the 200 ml cup's picture; 7
        // fl oz matches none of the preset cups.
        drink(Formats.toFluidOunces(200f), now);
        drink(7f, now - 1);
        ListView list = open(NextActivity.class, new Intent()).findViewById(R.id.next_list);
        assertEquals(Formats.formatTime(now) + " ＋ 6.7fl oz " + R.mipmap.tea_cup_0, row(list, 0));
        assertEquals(Formats.formatTime(now - 1) + " ＋ 7.0fl oz " + R.mipmap.customize_cup_2, row(list, 1));
    }
}
