/*
 * Lazily created singleton that reads and writes rows of the "log" table through DatabaseHelper.
 * save inserts a row, updateEntry overwrites a row matched by _id, and getAllEntries returns every
 * row, newest first. getTodayEntries works out the millisecond range of the current local day and
 * passes it to the helper's loadLogs.
 */
package water.reminder.tracker.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class LogRepository {
    private Context context;
    public DatabaseHelper helper;

    private static LogRepository instance;
    
    private LogRepository(Context context) {
        // Stores the application context, so this long-lived singleton does not keep the caller's
        // Activity or Service alive.
        this.context = context.getApplicationContext();
        this.helper = new DatabaseHelper(this.context);
    }
    
    public static LogRepository getInstance(Context context) {
        // Only the context from the first call is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new LogRepository(context);
        }
        return instance;
    }
    

    /**
     * Inserts one log row with the entry's vol, cupvol and time; entry.rowId is not read.
     */
    public final void save(LogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("vol", entry.volume);
        values.put("cupvol", entry.cupVolume);
        values.put("time", entry.time);
        // The row id returned by insert is discarded, so callers cannot learn the new row's _id
        // from this method.
        this.helper.getWritableDatabase().insert("log", null, values);
    }

    public final void updateEntry(long rowId, LogEntry newEntry) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        
        // Obsah pro aktualizaci
        ContentValues values = new ContentValues();
        values.put("vol", newEntry.volume);
        values.put("time", newEntry.time);
        values.put("cupvol", newEntry.cupVolume);
        
        // WHERE klauzule: Hledáme záznam, kde "_id" se rovná rowId
        // (?) je placeholder, který bezpečně nahradíme hodnotou String.valueOf(rowId)
        String whereClause = "_id = ?";
        // If no row has this _id, update changes zero rows and reports no error.
        String[] whereArgs = new String[] { String.valueOf(rowId) };

        // Provedení UPDATE
        db.update("log", values, whereClause, whereArgs);
    }

    public final List<LogEntry> getAllEntries() {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        
        // Ptáme se na sloupce _id, vol, cupvol a time
        Cursor cursor = db.query(
            "log",
            new String[] { "_id", "vol", "cupvol", "time" },
            null,
            null,
            null,
            null,
            "time DESC" // Řazení: Nejnovější je nahoře
        );
        
        List<LogEntry> entries = new ArrayList<>();
        
        // The cursor starts before the first row, so this loop visits every row; an empty table
        // yields an empty list.
        while (cursor.moveToNext()) {
            LogEntry entry = new LogEntry();
            
            entry.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            entry.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            entry.volume = cursor.getFloat(cursor.getColumnIndexOrThrow("vol"));
            entry.cupVolume = cursor.getFloat(cursor.getColumnIndexOrThrow("cupvol"));
            
            entries.add(entry);
        }
        
        cursor.close();
        
        return entries;
    }



    public final List<LogEntry> getTodayEntries() {
        DatabaseHelper helper = this.helper;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Začátek dnešního dne (půlnoc), milisekundy se nenulují
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Example: at 14:35:20.123 local time, dayStart becomes 00:00:00.123 of the same day, and
        // the end passed to loadLogs is 86,400,000 ms (24 h) later.
        long dayStart = calendar.getTimeInMillis();
        return helper.loadLogs(dayStart, 86400000L + dayStart);
    }
}
