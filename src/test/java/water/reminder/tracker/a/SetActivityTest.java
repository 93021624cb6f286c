/*
 * Drives SetActivity, the settings screen. Each row opens a dialog in which an option is picked or
 * a wheel moved, and the dialog's save or OK button writes Preferences; the test then reads both
 * the stored values and the row texts. The second test seeds cups, goal and one log entry in
 * millilitres, then switches the unit to pounds and back. Cups, goal, weight and the entry must
 * convert each way, at about 0.033818 fl oz per ml and 2.20462 lbs per kg.
 */
package water.reminder.tracker.a;

import android.view.View;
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
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;

import static org.junit.Assert.assertEquals;

public class SetActivityTest extends AppBase {
    private SetActivity screen;
    /**
     * JUnit builds a new test object for each test, so this reads the singleton afresh after
     * AppBase cleared the previous one.
     */
    private final Preferences settings = Preferences.requireInstance();

    private void open() {
        screen = Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void tap(int id) {
        // Unlike Flow.tap this does not drain the main looper; the dialogs here are looked up
        // right after the click.
        screen.findViewById(id).performClick();
    }

    /** Opens a row's two-choice dialog, picks an option and saves. */
    private void choose(int row, int option) {
        tap(row);
        inDialog(option).performClick();
        // The option and save are both looked up on the latest dialog, so the row's dialog must be
        // the last one shown.
        inDialog(R.id.save).performClick();
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void storesEachSetting() throws Exception {
        open();
        choose(R.id.sounds, R.id.btn2);
        choose(R.id.gender, R.id.btn2);
        // btn2 stores gender 0; btn1 below stores 1, shown as "Male".
        assertEquals(0, settings.prefs.getInt("gender", -1));
        choose(R.id.gender, R.id.btn1);
        tap(R.id.weight);
        // Two steps up from 70 kg give 72.
        Wheels.drag((LoopView) inDialog(R.id.loopView_year), 2);
        inDialog(R.id.tv_selectOK).performClick();
        tap(R.id.drink);
        // The refreshed goal is 72 × 30 = 2160 ml.
        inDialog(R.id.drinkRefresh).performClick();
        inDialog(R.id.save).performClick();
        tap(R.id.start_time);
        // Two hours and five minutes forward from 8:00 give 10:05.
        Wheels.drag((LoopView) inDialog(R.id.loopView_hour), 2);
        Wheels.drag((LoopView) inDialog(R.id.loopView_minute), 5);
        inDialog(R.id.tv_selectOK).performClick();
        tap(R.id.bed_time);
        Wheels.drag((LoopView) inDialog(R.id.loopView_hour), -1);
        inDialog(R.id.tv_selectOK).performClick();
        // A tap of each stores 0, checked below with a default of 1 so an unset value cannot pass.
        tap(R.id.Enable);
        tap(R.id.further);

        assertEquals("Water", settings.getSound());
        assertEquals(1, settings.prefs.getInt("gender", -1));
        assertEquals(72f, settings.getWeight(), 0);
        assertEquals("kg", settings.getUnit());
        assertEquals(2160f, settings.prefs.getFloat("drinkNum", 0), 0);
        assertEquals("10:05", settings.getStartTime());
        assertEquals("21:00", settings.getEndTime());
        assertEquals(0, settings.prefs.getInt("Enable", 1));
        assertEquals(0, settings.prefs.getInt("Further", 1));
        assertEquals(List.of("Water", "Male", "72 kg", "2160 ml", "10:05", "21:00"), List.of(shown(R.id.sound),
                shown(R.id.genderText), shown(R.id.weightnum), shown(R.id.drinknum), shown(R.id.starttme), shown(R.id.endtime)));
    }

    @Test
    public void unitSwitchConvertsCupsGoalWeightAndLogAndBack() {
        // Six cups, a 2000 ml goal and a 500 ml entry from a 250 ml cup, all in millilitres before
        // the switch.
        settings.setCupList(new ArrayList<>(List.of(100f, 200f, 300f, 400f, 500f, 600f)));
        settings.setDrinkNum(2000);
        LogEntry entry = new LogEntry();
        entry.time = System.currentTimeMillis();
        entry.volume = 500;
        entry.cupVolume = 250;
        LogRepository log = LogRepository.getInstance(app());
        log.save(entry);
        open();

        choose(R.id.mUnit, R.id.btn2);
        // Choosing pounds a second time must not convert again: 100 ml must end up at 3.382 fl oz,
        // not 0.114.
        choose(R.id.mUnit, R.id.btn2);
        assertEquals("lbs", settings.getUnit());
        List<Float> cups = settings.getCupList();
        // 100 ml × 0.033818 = 3.382 fl oz; 600 ml gives 20.291 and 2000 ml 67.636.
        assertEquals(3.382f, cups.get(0), 1e-3);
        assertEquals(20.291f, cups.get(5), 1e-3);
        assertEquals(67.636f, settings.getDrinkNum(), 1e-3);
        // The weight was 70 kg; × 2.20462 gives 154.32 lbs.
        assertEquals(154.324f, settings.getWeight(), 1e-3);
        assertEquals(16.909f, log.getAllEntries().get(0).volume, 1e-3);
        assertEquals(8.455f, log.getAllEntries().get(0).cupVolume, 1e-3);
        // The rows show one decimal: 154.32 as "154.3", 67.636 as "67.6".
        assertEquals(List.of("lbs, fl oz", "154.3 lbs", "67.6 fl oz"),
                List.of(shown(R.id.unit), shown(R.id.weightnum), shown(R.id.drinknum)));

        choose(R.id.mUnit, R.id.btn1);
        assertEquals("kg", settings.getUnit());
        cups = settings.getCupList();
        // The first five cups must come back exactly, the sixth only within 0.01.
        assertEquals(List.of(100f, 200f, 300f, 400f, 500f), cups.subList(0, 5));
        assertEquals(600f, cups.get(5), 1e-2);
        assertEquals(2000f, settings.getDrinkNum(), 1e-2);
        // 154.324 lbs back gives 70 kg within 0.001.
        assertEquals(70f, settings.getWeight(), 1e-3);
        assertEquals(500f, log.getAllEntries().get(0).volume, 1e-2);
        assertEquals(250f, log.getAllEntries().get(0).cupVolume, 1e-2);
        assertEquals("kg, ml", shown(R.id.unit));
    }
}
