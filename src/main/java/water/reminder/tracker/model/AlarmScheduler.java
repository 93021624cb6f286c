/*
 * Keeps the alerts table and the system AlarmManager in step. A single lazily created instance
 * holds a sorted copy of the stored alerts. It schedules one alarm per enabled alert at the next
 * time whose weekday appears in the alert's repeat string. Each alarm is a broadcast PendingIntent
 * to AlarmReceiver whose request code is the alert's row id, so cancelAlarm can rebuild the same
 * intent to remove it. insertAlert and deleteAlert write the database first, then schedule or
 * cancel, then reload the cached list. generateAlerts builds hourly daily alerts for a start to
 * end window without touching storage.
 */
package water.reminder.tracker.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import water.reminder.tracker.b.MainActivity;
import water.reminder.tracker.receiver.AlarmReceiver;
import water.reminder.tracker.ui.units.DebugLog;
import water.reminder.tracker.ui.units.Formats;

public class AlarmScheduler {
    private static final String TAG = "AlarmScheduler";
    /**
     * Created on the first getInstance call and then reused.
     */
    private static AlarmScheduler instance;
    public DatabaseHelper dbHelper;
    /**
     * Sorted by Alert.compareTo and reloaded from the database after each rescheduleAll,
     * insertAlert and deleteAlert.
     */
    public List<Alert> alerts;
    private Context context;
    private AlarmManager alarmManager;
    private LogRepository logStore;

    private AlarmScheduler(Context context) {
        // The application context is kept, so the singleton does not hold on to the Activity that
        // first asked for it.
        this.context = context.getApplicationContext();
        this.dbHelper = new DatabaseHelper(this.context);
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.logStore = LogRepository.getInstance(this.context);
        alerts = loadAlerts();
    }

    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    /**
     * Reloads from the database, then cancels every alert's alarm and sets it again only for
     * enabled alerts. Disabled alerts end up with no pending alarm.
     */
    public final void rescheduleAll() {
        alerts = loadAlerts();
        for (Alert alert : alerts) {
            cancelAlarm((int) alert.rowId);
            if (alert.isEnabled()) {
                scheduleAlarm(alert);
            }
        }
    }

    public final void scheduleAlarm(Alert alert) {
        if (!alert.isEnabled()) {
            cancelAlarm((int) alert.rowId);
            return;
        }
        Calendar current = Calendar.getInstance();
        final long currentInMillis = current.getTimeInMillis();
        Calendar calendar = alert.getTimeToday();
        // getTimeToday returns the alert's own Calendar, so nextTriggerTime moves that same object
        // forward. It returns null if the alert is disabled or has no repeat days.
        if (calendar.getTimeInMillis() <= currentInMillis)
            calendar = nextTriggerTime(alert);
        if (calendar == null) {
            cancelAlarm((int) alert.rowId);
            return;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives an index from 0 to 6
        // into WEEKDAY_NAMES. The day is the calendar's, which nextTriggerTime may have moved.
        final int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String today = Formats.WEEKDAY_NAMES[dayIndex];
        // The calendar here is the alert's own Calendar, so adding a day moves the point from
        // which nextTriggerTime searches forward in place.
        if (!alert.repeatDays.contains(today)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar = nextTriggerTime(alert);
        }
        if (calendar == null) {
            cancelAlarm((int) alert.rowId);
            return;
        }
        final long alarmInMillis = calendar.getTimeInMillis();
        DebugLog.logDebug(TAG, "SET ALARM: " + Formats.formatDateTime(alarmInMillis) + " REPEAT: " + alert.repeatDays);
        final Context context = this.context;
        // On Lollipop and later, setAlarmClock is used with a show intent that opens MainActivity,
        // while the alarm itself fires the AlarmReceiver broadcast. Older releases use setExact on
        // KitKat or plain set before it, and send the ALARM_CHANGED broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Intent intent = new Intent(context, MainActivity.class);
            PendingIntent operation = PendingIntent.getActivity(context, 0, intent, 0);
            alarmManager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(alarmInMillis, operation),
                    buildPendingIntent(context, (int) alert.rowId));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmInMillis, buildPendingIntent(context, (int) alert.rowId));
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmInMillis, buildPendingIntent(context, (int) alert.rowId));


            final Intent alarmChangedIntent = new Intent("android.intent.action.ALARM_CHANGED");
            alarmChangedIntent.putExtra("alarmSet", true);
            context.sendBroadcast(alarmChangedIntent);
        }
    }

    public final void cancelAlarm(final int rowId) {
        alarmManager.cancel(buildPendingIntent(context, rowId));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final Intent alarmChangedIntent = new Intent("android.intent.action.ALARM_CHANGED");
            alarmChangedIntent.putExtra("alarmSet", false);
            context.sendBroadcast(alarmChangedIntent);
        }
    }

    /**
     * Using the row id as the request code keeps each alert's PendingIntent distinct. A second
     * call with the same id yields a matching intent, which is what cancel needs, and
     * FLAG_UPDATE_CURRENT refreshes its extras.
     */
    private static PendingIntent buildPendingIntent(Context context, int rowId) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.extraAlarmId, rowId);
        return PendingIntent.getBroadcast(context, rowId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns null unless the alert is enabled and has a non-empty repeat string. Otherwise it
     * returns the alert's own Calendar moved to the next matching trigger.
     */
    public static Calendar nextTriggerTime(Alert alert) {
        String repeatDays = alert.repeatDays;
        if (alert.isEnabled() && alert.hasRepeat()) {
            Calendar now = Calendar.getInstance();
            Calendar trigger = alert.getTimeToday();
            DebugLog.logDebug(TAG, "NOW TIME: " + Formats.formatDateTime(now.getTimeInMillis()));
            // An every-day alert is only ever moved one day ahead. Today's 09:00 becomes
            // tomorrow's 09:00, and no weekday search is done.
            if ("SunMonTueWedThuFriSat".equals(alert.repeatDays)) {
                trigger.add(Calendar.DAY_OF_MONTH, 1);
                DebugLog.logDebug(TAG, "NEXT ALARM (EVERYDAY): " + Formats.formatDateTime(trigger.getTimeInMillis()));

                return trigger;
            }
            // The loop moves one day at a time until the time is after now and the weekday's name
            // is a substring of repeatDays. For example, with "MonWed" on a Tuesday it stops on
            // Wednesday.
            while (true) {
                int dayIndex = trigger.get(Calendar.DAY_OF_WEEK) - 1;
                if (trigger.getTimeInMillis() > now.getTimeInMillis() && repeatDays.contains(Formats.WEEKDAY_NAMES[dayIndex]))
                    break;
                trigger.add(Calendar.DAY_OF_MONTH, 1);
            }
            DebugLog.logDebug(TAG, "NEXT ALARM: " + Formats.formatDateTime(trigger.getTimeInMillis()));
            return trigger;
        }

        return null;
    }


    /**
     * Finds the soonest upcoming alarm time in milliseconds among enabled repeating alerts, or
     * returns 0 if there are none. Each alert's calendar is moved forward the same way
     * scheduleAlarm does, so the cached alerts are changed as a side effect. For example, at 10:00
     * with daily alerts at 09:00 and 11:00, the 09:00 alert moves to tomorrow (23 h ahead) and
     * 11:00 today (1 h ahead) is returned.
     */
    public final long nextAlarmMillis() {
        long currentInMillis = System.currentTimeMillis();
        long differenceInMillis = 0L;
        Alert nextAlarm = null;

        for (Alert a : alerts) {
            if (!a.isEnabled() || !a.hasRepeat()) {
                continue;
            }
            if (a.getTimeToday().getTimeInMillis() <= currentInMillis) {
                a.calendar = nextTriggerTime(a);
            }
            int dayIndex = a.getTimeToday().get(Calendar.DAY_OF_WEEK) - 1;
            String today = Formats.WEEKDAY_NAMES[dayIndex];
            if (!a.repeatDays.contains(today)) {
                Calendar calendar = a.getTimeToday();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                a.calendar = calendar;
                a.calendar = nextTriggerTime(a);
            }
            // A difference of zero stands for "no candidate yet", so the first eligible alert is
            // always taken and later ones replace it only when they are strictly sooner.
            if (differenceInMillis == 0L) {
                differenceInMillis = a.getTimeToday().getTimeInMillis() - currentInMillis;
                nextAlarm = a;

            } else if (a.getTimeToday().getTimeInMillis() - currentInMillis < differenceInMillis) {
                differenceInMillis = a.getTimeToday().getTimeInMillis() - currentInMillis;
                nextAlarm = a;
            }
        }

        return nextAlarm == null ? 0L
                : nextAlarm.getTimeToday().getTimeInMillis();


    }

    public final void insertAlert(Alert alert) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("repeat", alert.repeatDays);
        values.put("time", alert.time);
        values.put("hour", alert.hour);
        values.put("minute", alert.minute);
        values.put("second", alert.second);
        values.put("enable", alert.isEnabled() ? 1 : 0);
        values.put("lastshow", alert.lastShown);
        // The new row id must be stored before scheduleAlarm runs, because it becomes the
        // PendingIntent request code and the AlarmReceiver extra.
        alert.rowId = db.insert("alert", null, values);
        scheduleAlarm(alert);
        alerts = loadAlerts();
    }

    /**
     * Deletes the row, cancels the alarm through the same row-id request code, and refreshes the
     * cached list.
     */
    public final void deleteAlert(long rowId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("alert",
                "_id = ?",
                new String[]{String.valueOf(rowId)});
        this.cancelAlarm((int) rowId);
        alerts = loadAlerts();
    }

    /**
     * The query already orders by the time column; the alerts are sorted again by their time of
     * day through Alert.compareTo.
     */
    public final List<Alert> loadAlerts() {
        List<Alert> alerts = dbHelper.queryAlerts();
        Collections.sort(alerts);
        return alerts;
    }

    /**
     * Builds one daily alert per hour across the reminder window. Hours before the end use
     * startMinute, and the end hour uses endMinute. For example, 8:00 to 22:00 gives 8:00, 9:00 up
     * to 21:00, then 22:00. A window that wraps midnight, such as 22:30 to 2:15, gives 0:30, 1:30,
     * 2:15, 22:30 and 23:30.
     */
    public static List<Alert> generateAlerts(int startHour, int startMinute, int endHour, int endMinute) {
        List<Alert> alertList = new ArrayList<>();
        if (startHour < endHour) {
            for (int i = startHour; i <= endHour; i++) {
                if (i == endHour) {
                    alertList.add(createAlert(i, endMinute));
                } else {
                    alertList.add(createAlert(i, startMinute));
                }
            }
        } else if (startHour > endHour) {
            for (int j = 0; j <= endHour; j++) {
                if (j == endHour) {
                    alertList.add(createAlert(j, endMinute));
                } else {
                    alertList.add(createAlert(j, startMinute));
                }
            }
            for (int j = startHour; j < 24; j++) {
                alertList.add(createAlert(j, startMinute));
            }
        } else if (startHour == endHour) {
            // When start and end hours are equal: for hour 0 or an hour above 12, each of the 24
            // hours gets an alert, with endMinute at hour 0. Otherwise twelve hours from the start
            // get one, plus a final one twelve hours on, for example 8:00 and 8:30 giving 8:00 to
            // 19:00 and then 20:30.
            if (startHour == 0 || startHour > 12) {
                for (int i = 0; i < 24; i++) {
                    if (i == 0) {
                        alertList.add(createAlert(i, endMinute));
                    } else {
                        alertList.add(createAlert(i, startMinute));

                    }
                }
            } else {
                for (int i = startHour; i < startHour + 12; i++) {
                    alertList.add(createAlert(i, startMinute));

                }
                if (startHour + 12 == 24)
                    alertList.add(createAlert(0, endMinute));
                else
                    alertList.add(createAlert(endHour + 12, endMinute));

            }
        }
        // Drop entries whose hour and minute repeat an earlier entry
        for (int i = alertList.size() - 1; i >= 0; i--) {
            Alert alert1 = alertList.get(i);
            for (int j = i - 1; j >= 0; j--) {
                Alert alert2 = alertList.get(j);
                if (alert1.hour == alert2.hour && alert1.minute == alert2.minute) {
                    alertList.remove(i);
                }
            }
        }
        return alertList;
    }


    /**
     * Alerts built here are enabled and repeat every day. Their rowId stays 0 until insertAlert
     * stores them.
     */
    private static Alert createAlert(int hour, int minute) {
        Alert alert = new Alert();
        alert.setEnabled(true);
        alert.repeatDays = "SunMonTueWedThuFriSat";
        alert.hour = hour;
        alert.minute = minute;
        alert.second = 0;
        return alert;
    }

    /**
     * The loop walks a freshly loaded list, and each deleteAlert call reloads the alerts field
     * rather than this list.
     */
    public final void deleteAll() {
        for (Alert alert : loadAlerts()) {
            deleteAlert(alert.rowId);
        }
    }


}
