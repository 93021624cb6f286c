/*
 * Exercises the wheel's scroll tasks one tick at a time: each run of a FlingTask or
 * SmoothScrollTask changes scrollOffset once. A wheel of numbered items is shown in a Robolectric
 * activity so that it is measured and its row height is known. Touch drags go through Wheels.drag.
 */
package water.reminder.tracker.dialog;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import water.reminder.tracker.AppBase;

import static org.junit.Assert.assertEquals;

/** The picker wheel's motion: fling speed, settling on an item, the ends of a non-cyclic list. */
public class LoopViewTest extends AppBase {

    /** A wheel of the numbers 0..size-1 at position, shown on a screen. */
    private LoopView wheel(int size, int position, boolean cyclic) {
        LoopView wheel = new LoopView(app(), null);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add("" + i);
        }
        wheel.setItems(items);
        wheel.setCurrentPosition(position);
        wheel.cyclic = cyclic;
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(wheel);
        advance(0);
        return wheel;
    }

    private static int row(LoopView wheel) {
        // One item's height in pixels, cut to an int; whole-row offsets are multiples of it.
        return (int) (wheel.itemSpacing * wheel.scaleFactor);
    }

    @Test
    public void flingSpeedIsClampedTo2000AndEndsAt20() {
        LoopView wheel = wheel(60, 30, true);
        FlingTask down = new FlingTask(wheel, 9000);
        // A speed of 9000 is clamped to 2000; one tick moves 2000/100 = 20 pixels against its sign
        // and lowers the speed by 20, leaving 1980.
        down.run();
        assertEquals(-20, wheel.scrollOffset);
        assertEquals(1980, down.velocity, 0);
        new FlingTask(wheel, -9000).run();
        assertEquals(0, wheel.scrollOffset);
        new FlingTask(wheel, 1500).run();
        assertEquals(-15, wheel.scrollOffset);
        // At a speed of 20 the fling has reached its end and the tick does not move the wheel.
        new FlingTask(wheel, -20).run();
        assertEquals(-15, wheel.scrollOffset);
    }

    @Test
    public void settlingMovesATenthPerTickAtLeastOnePixelThenReportsThePick() {
        LoopView wheel = wheel(60, 3, true);
        final int[] picked = {-1};
        wheel.setListener(new OnPickListener() {
            @Override
            public void onPick(int value) {
                picked[0] = value;
            }
        });
        int row = row(wheel);
        SmoothScrollTask settle = new SmoothScrollTask(wheel, row);
        settle.run();
        // Each tick moves a tenth of the remaining distance: for a 100 pixel row the first run
        // gives 10, and the second 10 + 9 = 19.
        assertEquals(row / 10, wheel.scrollOffset);
        settle.run();
        assertEquals(row / 10 + (row - row / 10) / 10, wheel.scrollOffset);
        for (int i = 0; i < 100 && wheel.scrollOffset != row; i++) {
            settle.run();
        }
        assertEquals(row, wheel.scrollOffset);
        advance(20);
        // Reaching the target only stops the motion; the pick is reported after one more run finds
        // nothing left and the posted delay passes.
        assertEquals(-1, picked[0]);
        settle.run();
        advance(20);
        // From position 3, an offset of one row selects item 4.
        assertEquals(4, picked[0]);
        // A remaining distance of -3 gives a tenth under one pixel, so the step is one whole pixel
        // toward the target.
        new SmoothScrollTask(wheel, -3).run();
        assertEquals(row - 1, wheel.scrollOffset);
    }

    @Test
    public void aNonCyclicWheelIsPinnedAtBothEnds() throws Exception {
        LoopView wheel = wheel(10, 1, false);
        int row = row(wheel);
        // Offsets count from the start position 1, so item 0 sits at -row and item 9 at 8 rows.
        Wheels.drag(wheel, -5);
        assertEquals(-row, wheel.scrollOffset);
        assertEquals(0, wheel.getSelectedItem());
        Wheels.drag(wheel, 20);
        assertEquals(8 * row, wheel.scrollOffset);
        assertEquals(9, wheel.getSelectedItem());
        // A fling toward the end already reached leaves the offset where it is.
        new FlingTask(wheel, -2000).run();
        assertEquals(8 * row, wheel.scrollOffset);
        wheel.setCurrentPosition(0);
        FlingTask up = new FlingTask(wheel, 2000);
        up.run();
        assertEquals(0, wheel.scrollOffset);
        // Pinned, the fling ends on its next tick.
        assertEquals(20, up.velocity, 0);
    }
}
