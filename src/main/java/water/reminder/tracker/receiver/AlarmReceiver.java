/*
 * Handles a fired reminder alarm by loading the alert row whose id came in the intent,
 * rescheduling that alert if it repeats, and then deciding whether to remind the user. A reminder
 * posts a custom notification and opens TipActivity, and the "run" extra tells that screen which
 * case applied. The decision depends on the reminder switch in Preferences and on today's logged
 * volume from LogRepository measured against the daily goal. Once the goal is met, the
 * further-reminder switch decides instead. AlarmScheduler supplies the database, the next alarm
 * time and the rescheduling.
 */
package water.reminder.tracker.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zshsb.water.cypw.R;

import java.util.Calendar;
import java.util.List;

import water.reminder.tracker.AppApplication;
import water.reminder.tracker.a.TipActivity;
import water.reminder.tracker.b.MainActivity;
import water.reminder.tracker.model.AlarmScheduler;
import water.reminder.tracker.model.Alert;
import water.reminder.tracker.model.LogEntry;
import water.reminder.tracker.model.LogRepository;
import water.reminder.tracker.model.Preferences;
import water.reminder.tracker.ui.units.DebugLog;
import water.reminder.tracker.ui.units.Formats;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG =  AlarmReceiver.class.getSimpleName();
    /**
     * Intent extra key that carries the alert row id, prefixed with the package name. It is built
     * when the class loads, so AppApplication.appContext must already be set by then.
     */
    public static final String extraAlarmId = AppApplication.appContext.getPackageName() + "EXTRA_ALARM_ID";
    private static String channelName = "DRINKWATER";
    private static String channelId = "drink_notification_chanel";


    @Override
    public void onReceive(Context context, Intent intent) {

        // Without the extra the id defaults to 0, so the query below selects rows with _id 0.
        int alarmId = intent.getIntExtra(extraAlarmId, 0);
        SQLiteDatabase database = AlarmScheduler.getInstance(context).dbHelper.getReadableDatabase();
        Cursor cursor = database.query("alert", new String[]{"_id", "repeat", "time", "hour", "minute", "second", "enable", "lastshow"}
                , "_id = ?", new String[]{String.valueOf(alarmId)}, null, null, null);
        Alert alertItem = new Alert();
        // If no row matches, alertItem keeps the defaults of a new Alert; if several rows matched,
        // the last one would win.
        while (cursor.moveToNext()) {
            alertItem.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            alertItem.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            alertItem.hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
            alertItem.minute = cursor.getInt(cursor.getColumnIndexOrThrow("minute"));
            alertItem.second = cursor.getInt(cursor.getColumnIndexOrThrow("second"));
            alertItem.repeatDays = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
            alertItem.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enable"))==1);
            alertItem.lastShown = cursor.getLong(cursor.getColumnIndexOrThrow("lastshow"));
        }
        cursor.close();

        // month-day of the next scheduled alarm and of this alert
        String nextDate = Formats.reformatDate("yyyy-MM-dd HH:mm:ss", Formats.formatDateTime(AlarmScheduler.getInstance(context).nextAlarmMillis()), "MM-dd");
        String alertDate = Formats.reformatDate("yyyy-MM-dd HH:mm:ss", Formats.formatDateTime(alertItem.getTimeToday().getTimeInMillis()), "MM-dd");

        // Rescheduling happens after both dates above are taken, so nextDate reflects the schedule
        // as it stood when this alarm fired. It also happens before the reminder switch is
        // checked, so a repeating alert stays scheduled even while reminders are off.
        if (alertItem.hasRepeat()) {
            Calendar calendar = AlarmScheduler.getInstance(context).nextTriggerTime(alertItem);
            alertItem.calendar = calendar;
            DebugLog.logDebug(TAG, "NEXT ALARM SETTO: "+ Formats.formatDateTime(alertItem.getTimeToday().getTimeInMillis()));
            AlarmScheduler.getInstance(context).scheduleAlarm(alertItem);
        }

        // With reminders off, the method ends here without notifying or opening TipActivity.
        if (!Preferences.requireInstance().isReminderEnabled()) {
            return;
        }

        List<LogEntry> entries = LogRepository.getInstance(context).getTodayEntries();
        float entriesTotal = sumAmounts(entries);
        float goal = Preferences.requireInstance().getDrinkNum();

        // Below the goal a reminder always fires, for example 1500 logged against a goal of 2000;
        // the two branches differ only in the run extra.
        if (entriesTotal < goal) {
            // Compares the numbers extracted from the two MM-dd strings: when they are equal
            // TipActivity gets run=run, otherwise it gets run=last.
            if (Integer.parseInt(Formats.extractMinutes(nextDate)) == Integer.parseInt(Formats.extractMinutes(alertDate)) ) {
                showNotification(context);
                Intent i = new Intent(context, TipActivity.class);
                i.putExtra("run", "run");
                // A receiver's context has no activity task, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                showNotification(context);
                Intent i = new Intent(context, TipActivity.class);
                i.putExtra("run", "last");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else {
            // Goal reached: remind again only if the further-reminder preference is on, and then
            // with run=run.
            if (Preferences.requireInstance().isFurtherEnabled()) {
                showNotification(context);
                Intent i = new Intent(context, TipActivity.class);
                i.putExtra("run", "run");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }

    }


    /**
     * Builds the reminder from the custom notification layout with two tap targets: the drink
     * button opens MainActivity with action drink, and the image and title area open it with
     * action notification.
     */
    private static void showNotification(Context context) {

        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(),R.layout.notification);
        notificationLayout.setTextViewText(R.id.notification_title_des,context.getString(R.string.it_s_time_to_drink));
        notificationLayout.setTextViewText(R.id.notification_content_des,context.getString(R.string.drink_water_stay_healthy));
        notificationLayout.setTextViewText(R.id.notification_btn,context.getString(R.string.drink));

        Intent drinkIntent = new Intent(context, MainActivity.class);
        drinkIntent.setAction("drink");
        // Both PendingIntents use request code 0, but their actions differ, so the system keeps
        // them as separate intents; FLAG_ONE_SHOT lets each one be sent only once.
        PendingIntent drinkPendingIntent = PendingIntent.getActivity(context, 0, drinkIntent,
                PendingIntent.FLAG_ONE_SHOT);
        notificationLayout.setOnClickPendingIntent(R.id.notification_btn,drinkPendingIntent);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("notification");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notificationLayout.setOnClickPendingIntent(R.id.image,pendingIntent);
        notificationLayout.setOnClickPendingIntent(R.id.title_layout,pendingIntent);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.it_s_time_to_drink))
                .setAutoCancel(true)
                .setContent(notificationLayout);

        // Priority only matters on versions before notification channels; from API 26 the channel
        // importance takes over.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // sound bundled with the app
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.water);
        // getSound must not return null here. "System" plays the default sound and vibrates; any
        // other value vibrates and plays the bundled water sound.
        String sound = Preferences.requireInstance().getSound();
        if (sound.equals("System")) {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        } else {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            mBuilder.setSound(soundUri);
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; creating the same channel id on every
        // alarm leaves a single channel. There the channel's sound plays instead of the builder's,
        // and it is fixed once created, so each sound setting has its own channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: sound "System" gives the id "drink_notification_chanelSystem", and that
            // channel keeps the system default sound because setSound is skipped.
            NotificationChannel channel = new NotificationChannel(channelId + sound, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound.equals("System")) {
                channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channel.getId());
        }

        // The fixed id 10086 makes each reminder replace the previous one instead of stacking.
        mNotificationManager.notify(10086, mBuilder.build());
    }

    /**
     * Adds up the volume of every entry as a float; an empty list gives 0.
     */
    private static float sumAmounts(List<LogEntry> entries) {
        float sum = 0.f;
        for (int i = 0; i < entries.size(); i++) {
            sum += entries.get(i).volume;
        }
        return sum;
    }

}
