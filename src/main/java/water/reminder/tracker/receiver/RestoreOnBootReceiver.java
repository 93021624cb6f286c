/*
 * On receiving a broadcast it logs and has AlarmScheduler reschedule its alerts through
 * rescheduleAll; AlarmManager alarms do not survive a reboot, so they must be set again after
 * boot.
 */
package water.reminder.tracker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.ui.units.DebugLog;

public class RestoreOnBootReceiver extends BroadcastReceiver {
    private static final String TAG = RestoreOnBootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logDebug(TAG, "RESTORE ALARM...");
        AlarmScheduler.getInstance(context).rescheduleAll();
    }
}
