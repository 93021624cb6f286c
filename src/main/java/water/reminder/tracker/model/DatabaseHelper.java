/*
 * Opens the app's SQLite database and creates its two tables: intake log entries and reminder
 * alerts. It turns log rows into LogEntry objects for a time range, newest first, and alert rows
 * into Alert objects. AlarmScheduler uses queryAlerts.
 */
package water.reminder.tracker.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = "DatabaseHelper";



    public DatabaseHelper(Context context) {
        // The database file name and version 1 are fixed here. onCreate runs only when the file
        // does not exist yet.
        super(context, "waterlog.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY,vol REAL,cupvol REAL,time INTEGER)");
        // The enable column stores 1 or 0, matching Alert's flag. time, hour, minute and second
        // are kept as separate integers.
        db.execSQL("CREATE TABLE alert (_id INTEGER PRIMARY KEY,repeat TEXT,time INTEGER,hour INTEGER,minute INTEGER,second INTEGER,lastshow INTEGER,enable INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws when the stored
     * version is higher than the requested one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Selects rows with startTime <= time < endTime, newest first. Passing one day's start and the
     * next day's start selects exactly that day.
     */
    public final List<LogEntry> loadLogs(long startTime, long endTime) {
        Cursor cursor = getReadableDatabase().query(
                "log",
                new String[]{"_id", "vol", "cupvol", "time"},
                "time >= ? AND time < ?",
                new String[]{String.valueOf(startTime), String.valueOf(endTime)},
                null, null, "time DESC");
        List<LogEntry> logBeanList = new ArrayList<>();
        LogEntry logBean = null;
        while (cursor.moveToNext()) {

            logBean = new LogEntry();
            logBean.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            logBean.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            logBean.volume = cursor.getFloat(cursor.getColumnIndexOrThrow("vol"));
            logBean.cupVolume = cursor.getFloat(cursor.getColumnIndexOrThrow("cupvol"));
            logBeanList.add(logBean);
        }

        cursor.close();
        return logBeanList;
    }

    /**
     * Reads every alert row ordered by the time column. Protected access still lets AlarmScheduler
     * in the same package call it.
     */
    protected final List<Alert> queryAlerts() {
        Cursor cursor = getReadableDatabase().query("alert",
                new String[]{"_id", "repeat", "time",
                        "hour", "minute",
                        "second", "enable", "lastshow"
                },
                null, null, null, null, "time ASC");
        List<Alert> alerts = new ArrayList<>();
        Alert alert = null;
        while (cursor.moveToNext()) {
            alert = new Alert();
            alert.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            alert.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            alert.hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
            alert.minute = cursor.getInt(cursor.getColumnIndexOrThrow("minute"));
            alert.second = cursor.getInt(cursor.getColumnIndexOrThrow("second"));
            alert.repeatDays = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
            // Only a stored 1 counts as enabled; any other value reads as disabled.
            alert.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enable")) == 1);
            alert.lastShown = cursor.getLong(cursor.getColumnIndexOrThrow("lastshow"));
            alerts.add(alert);
        }
        cursor.close();
        return alerts;
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    public enum Weekday {
        MON,
        TUE,
        WED,
        THU,
        FRI,
        SAT,
        SUN
    }
}
