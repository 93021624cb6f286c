/*
 * Holds one row of the log table: row id, timestamp, drunk volume and cup volume.
 */
package water.reminder.tracker.model;

import android.provider.BaseColumns;

public final class LogEntry implements BaseColumns {
    public long rowId;
    public long time;
    public float volume;
    public float cupVolume;
}
