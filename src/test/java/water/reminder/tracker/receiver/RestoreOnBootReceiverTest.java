/*
 * Checks that a boot broadcast arms the enabled alerts again after every alarm has been cleared,
 * and leaves the disabled one unarmed.
 */
package water.reminder.tracker.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import java.util.Map;

import water.reminder.tracker.AppBase;

import static org.junit.Assert.assertEquals;
import static water.reminder.tracker.ReminderFixtures.*;

public class RestoreOnBootReceiverTest extends AppBase {

    @Test
    public void bootRearmsTheEnabledAlertsOnly() {
        int on = alert(0, 0, EVERY_DAY, true), other = alert(0, 30, weekday(2), true);
        alert(1, 0, EVERY_DAY, false);
        // A reboot clears every alarm.
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancelAll();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        advance(0);
        // Map equality also fails if any extra alarm is armed, such as one for the disabled alert.
        assertEquals(Map.of(on, at(1, 0, 0), other, at(2, 0, 30)), armed());
    }
}
