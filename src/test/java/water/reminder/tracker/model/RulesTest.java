package water.reminder.tracker.model;

import org.junit.Test;

import water.reminder.tracker.AppBase;

import static org.junit.Assert.assertEquals;
import static water.reminder.tracker.ui.units.Formats.*;

/** The rules under onboarding and the goal: the hourly alerts, the default goal, the units. */
public class RulesTest extends AppBase {

    private static String alerts(int startHour, int startMinute, int endHour, int endMinute) {
        StringBuilder out = new StringBuilder();
        for (Alert a : AlarmScheduler.generateAlerts(startHour, startMinute, endHour, endMinute)) {
            out.append(String.format("%d:%02d ", a.hour, a.minute));
        }
        return out.toString();
    }

    @Test
    public void alertsRunHourlyFromStartToEnd() {
        assertEquals("8:30 9:30 10:30 11:15 ", alerts(8, 30, 11, 15));
        // Past midnight.
        assertEquals("0:00 1:00 2:30 22:00 23:00 ", alerts(22, 0, 2, 30));
        // Equal hours from 1 to 12: twelve hours from the start, then the end twelve hours later.
        assertEquals("9:15 10:15 11:15 12:15 13:15 14:15 15:15 16:15 17:15 18:15 19:15 20:15 21:45 ", alerts(9, 15, 9, 45));
        assertEquals("12:00 13:00 14:00 15:00 16:00 17:00 18:00 19:00 20:00 21:00 22:00 23:00 0:30 ", alerts(12, 0, 12, 30));
        // Equal hours at 0 or past 12: every hour, hour 0 at the end minute.
        StringBuilder all = new StringBuilder("0:45 ");
        for (int h = 1; h < 24; h++) {
            all.append(h).append(":15 ");
        }
        assertEquals(all.toString(), alerts(13, 15, 13, 45));
        assertEquals(all.toString(), alerts(0, 15, 0, 45));
    }

    @Test
    public void defaultGoalIsThirtyPerKiloBetween900And3750Millilitres() {
        Preferences prefs = Preferences.requireInstance();
        float[][] metric = {{70, 2100}, {20, 900}, {200, 3750}};
        for (float[] c : metric) {
            prefs.setWeight(c[0]);
            assertEquals(c[1], prefs.getDrinkNum(), 0.01);
        }
        prefs.setUnit("lbs");
        // In pounds the weight turns into kilograms and the goal into fl oz.
        float[][] imperial = {{154, 70.869f}, {50, 30.436f}, {400, 126.818f}};
        for (float[] c : imperial) {
            prefs.setWeight(c[0]);
            assertEquals(c[1], prefs.getDrinkNum(), 0.001);
        }
        prefs.setDrinkNum(42);
        assertEquals(42, prefs.getDrinkNum(), 0);
    }

    @Test
    public void unitsConvertAndOneDecimalIsCutNotRounded() {
        assertEquals(16.9090f, toFluidOunces(500), 1e-4);
        assertEquals(295.7f, toMilliliters(10), 1e-4);
        assertEquals(154.3236f, toPounds(70), 1e-4);
        assertEquals(45.359237f, toKilograms(100), 1e-5);
        assertEquals(2.3f, roundToOneDecimal(2.37f), 0);
        assertEquals(2.9f, roundToOneDecimal(2.99f), 0);
        assertEquals(-2.3f, roundToOneDecimal(-2.37f), 0);
    }
}
