/*
 * Covers what follows a launch from the home screen: the splash activity's consent dialog, the
 * first run's start button, a returning user's delayed forward to the main screen, and
 * FirstActivity's Go button. Consent lives in the "cf" shared preferences under "agree", and a
 * stored day counter marks a returning user. advance() moves the main looper's clock to test the
 * two-second delay.
 */
package water.reminder.tracker.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.zshsb.water.cypw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import water.reminder.tracker.b.FirstActivity;
import water.reminder.tracker.b.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: consent, the first run's defaults, the returning user, FirstActivity's Go. */
public class StartFlowTest extends Flow {

    /** Starts the launcher entry as the home screen does. */
    private Activity launch() throws Exception {
        // The activity is resolved as a home screen would resolve it, so the test follows the
        // manifest's launcher entry rather than naming a class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app(), info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
    }

    private boolean consent() {
        // Mode 0 is MODE_PRIVATE; the false default means an unset value counts as no consent.
        return app().getSharedPreferences("cf", 0).getBoolean("agree", false);
    }

    @Test
    public void agreeingKeepsConsentSoTheDialogDoesNotReturn() throws Exception {
        assertTrue(launch() instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.getWindow().getDecorView(), R.id.agree_btn);
        assertFalse(dialog.isShowing());
        assertTrue(consent());
        launch();
        // The relaunch shows no new dialog, so the latest one is still the first, dismissed
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notUsedClosesTheApp() throws Exception {
        Activity splash = launch();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.not_used_btn);
        assertTrue(splash.isFinishing());
        assertFalse(consent());
    }

    @Test
    public void firstRunStartStoresDefaultCupsAndAlertsAndOpensOnboarding() throws Exception {
        Activity splash = launch();
        tap(splash.getWindow().getDecorView(), R.id.start);
        assertEquals(SetInformationActivity.class.getName(), next());
        // Start stores five default cups and hourly alerts from 8:00 to 22:00, arms them all and
        // sets the day counter to 1.
        assertEquals("[100.0, 200.0, 300.0, 400.0, 500.0]", prefs().getCupList().toString());
        assertEquals(hours(8, 22, 0), alerts());
        assertEquals(hours(8, 22, 0), alarms());
        assertEquals(1, prefs().getDay());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserIsForwardedToMainAfterTwoSeconds() throws Exception {
        app().getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
        prefs().setDay(1);
        Activity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // The start button is hidden for a returning user, and opening the splash counts one more
        // day.
        assertEquals(View.GONE, splash.findViewById(R.id.start).getVisibility());
        assertEquals(2, prefs().getDay());
        // After 1900 ms nothing has started; 100 ms more, 2000 in all, and MainActivity starts.
        advance(1900);
        assertNull(shadowOf(app()).getNextStartedActivity());
        advance(100);
        assertEquals("water.reminder.tracker.b.MainActivity", next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aReturningUserWithoutConsentOpensMainOnlyAfterAgreeing() throws Exception {
        prefs().setDay(1);
        launch();
        // Without consent the forward does not happen even after the full delay.
        advance(2000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.agree_btn);
        // After agreeing, another 2000 ms brings the forward.
        advance(2000);
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void firstActivityGoOpensOnboardingAndSetsTheDayCounter() {
        // Go resets any earlier day count to 1.
        prefs().setDay(5);
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        tap(first.findViewById(R.id.go_button), R.id.go_button);
        assertEquals(SetInformationActivity.class.getName(), next());
        assertEquals(1, prefs().getDay());
        assertTrue(first.isFinishing());
    }
}
