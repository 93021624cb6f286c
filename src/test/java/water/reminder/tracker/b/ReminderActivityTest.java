/*
 * Tests the reminder list screen, an expandable list whose groups are alerts and whose opened
 * group is followed by a day row. Alerts are seeded through ReminderFixtures and the screen is
 * built with Robolectric. Results are checked on the rows, in the alerts AlarmScheduler loads, and
 * in which alarms are armed. Adding goes through the time picker dialog, turned with Wheels.drag.
 */
package water.reminder.tracker.b;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import water.reminder.tracker.AppBase;
import water.reminder.tracker.dialog.LoopView;
import water.reminder.tracker.dialog.Wheels;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.ui.units.Formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static water.reminder.tracker.ReminderFixtures.*;

public class ReminderActivityTest extends AppBase {
    private ReminderActivity screen;
    private ExpandableListView list;

    private void open() {
        // Runs pending main-thread work after building the screen so the list has laid out its
        // rows before any test reads them.
        screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        list = screen.findViewById(R.id.alert_list);
        advance(0);
    }

    /** A row of the list as laid out; an opened group's day row follows it. */
    private View row(int index) {
        // Clicks such as expanding a group change the rows only after the next layout, so pending
        // work runs before each read.
        advance(0);
        return list.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> stored() {
        List<String> alerts = new ArrayList<>();
        for (Alert alert : AlarmScheduler.getInstance(app()).loadAlerts()) {
            // Each alert becomes "HH:MM days enabled", the form the assertions compare.
            alerts.add(Formats.formatHourMinute(alert.hour, alert.minute) + " " + alert.repeatDays + " " + alert.isEnabled());
        }
        return alerts;
    }

    /** Adds an alert through the time picker, turning its wheels from where they start. */
    private void add(int hour, int minute) throws InterruptedException {
        screen.findViewById(R.id.addtime).performClick();
        LoopView hours = ShadowDialog.getLatestDialog().findViewById(R.id.loopView_hour);
        LoopView minutes = ShadowDialog.getLatestDialog().findViewById(R.id.loopView_minute);
        // The wheels start at whatever item the screen selects, so each drag is the difference
        // between that item and the wanted one.
        Wheels.drag(hours, hour - hours.getSelectedItem());
        Wheels.drag(minutes, minute - minutes.getSelectedItem());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_selectOK).performClick();
    }

    @Test
    public void listsSwitchesEditsAndDeletesAlerts() {
        int first = alert(8, 0, EVERY_DAY, true), second = alert(21, 30, "MonWed", true);
        open();
        // 08:00 shows AM and 21:30 shows PM, while the time itself stays in 24-hour form; "MonWed"
        // is shown as "Mon Wed".
        assertEquals(List.of("08:00", "AM", "Every day"), List.of(text(row(0), R.id.time), text(row(0), R.id.time_unit), text(row(0), R.id.time_date)));
        assertEquals(List.of("21:30", "PM", "Mon Wed"), List.of(text(row(1), R.id.time), text(row(1), R.id.time_unit), text(row(1), R.id.time_date)));

        assertTrue(armed().containsKey(first));
        // The open switch on row 0 disables the first alert and cancels its armed alarm.
        row(0).findViewById(R.id.open).performClick();
        assertFalse(armed().containsKey(first));
        // Expanding the second group puts its day row at index 2; ticking Sun and unticking Mon
        // turns "MonWed" into "SunWed".
        row(1).findViewById(R.id.down).performClick();
        row(2).findViewById(R.id.sun).performClick();
        row(2).findViewById(R.id.mon).performClick();
        assertEquals(List.of("08:00 " + EVERY_DAY + " false", "21:30 SunWed true"), stored());

        // Deleting from the day row removes the alert from storage, its alarm and its group.
        row(2).findViewById(R.id.delete).performClick();
        assertEquals(List.of("08:00 " + EVERY_DAY + " false"), stored());
        assertFalse(armed().containsKey(second));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aRecycledRowChangesNoAlertItShowedBefore() {
        alert(8, 0, EVERY_DAY, true);
        alert(9, 0, "Mon", false);
        open();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Each first row is passed back as the convertView for the second, as the list does when
        // it recycles; the stored alerts must stay unchanged, so a reused row may not act on the
        // alert it showed before.
        adapter.getGroupView(1, false, adapter.getGroupView(0, false, null, list), list);
        adapter.getChildView(1, 0, true, adapter.getChildView(0, 0, true, null, list), list);
        assertEquals(List.of("08:00 " + EVERY_DAY + " true", "09:00 Mon false"), stored());
    }

    @Test
    public void addStoresANewTimeAndRefusesOneAlreadyThere() throws InterruptedException {
        alert(8, 0, "Mon", false);
        open();
        add(7, 45);
        // 08:00 already exists, so this add is refused.
        add(8, 0);
        // A newly added alert is stored enabled for every day, and the stored list comes back
        // ordered by time, although 07:45 was added last.
        assertEquals(List.of("07:45 " + EVERY_DAY + " true", "08:00 Mon false"), stored());
        long today = at(0, 7, 45); // the new alert is row 2
        // The new alert is armed for 07:45 today if that is still ahead, else for tomorrow.
        assertEquals(today > System.currentTimeMillis() ? today : at(1, 7, 45), (long) armed().get(2));
        assertEquals("07:45", text(row(0), R.id.time));
    }

    @Test
    public void daysShowInWeekOrderAndCheckTheirBoxes() {
        alert(6, 0, EVERY_DAY, true);
        // "FriMonSa" is shown and checked in week order, Mon before Fri; the "Sa" left over
        // matches no weekday and checks no box.
        alert(7, 0, "FriMonSa", true);
        open();
        assertEquals("Every day", text(row(0), R.id.time_date));
        assertEquals("Mon Fri", text(row(1), R.id.time_date));
        row(1).findViewById(R.id.down).performClick();
        // The boxes run from Sunday, in the same order as Formats.WEEKDAY_NAMES, which the loop
        // indexes in step.
        int[] boxes = {R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat};
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < boxes.length; i++) {
            if (((CheckBox) row(2).findViewById(boxes[i])).isChecked()) {
                checked.append(Formats.WEEKDAY_NAMES[i]);
            }
        }
        assertEquals("MonFri", checked.toString());
    }
}
