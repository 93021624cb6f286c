/*
 * Represents one row of the alert table: a time of day, a repeat string of weekday names and an
 * enabled flag. It also carries a Calendar that supplies the date to which that time is applied.
 * getTimeToday stamps the hour and minute onto that Calendar and returns the same object. Callers
 * that add days to the returned value therefore change the alert's date for later calls, which
 * AlarmScheduler relies on.
 */
package water.reminder.tracker.model;

import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Calendar;

public final class Alert implements BaseColumns, Comparable {
    /**
     * Holds 1 for enabled and 0 for disabled, the same encoding as the enable column.
     */
    private int enabledFlag;
    /**
     * Starts at the moment of construction. Every getTimeToday call returns this same instance.
     */
    public Calendar calendar;
    public long rowId;
    public String repeatDays;
    public int hour;
    public int minute;
    public int second;
    public long time;
    public long lastShown;

    public Alert() {
        calendar = Calendar.getInstance();
    }

    @Override
    public final int compareTo(Object o) {
        final Alert to = (Alert) o;
        // Orders alerts by the difference of their timestamps, cast to int. For example, 08:00
        // against 09:00 on the same date gives -3600000, so the earlier alert comes first.
        return (int) (getTimeToday().getTimeInMillis() - to.getTimeToday().getTimeInMillis());
    }

    public final void setEnabled(Boolean enabled) {
        enabledFlag = enabled ? 1 : 0;
    }

    public final boolean isEnabled() {
        return enabledFlag == 1;
    }

    public final Calendar getTimeToday() {
        Calendar calendar = this.calendar;
        // The date fields are set to their own current values, so only the time of day changes.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, this.hour);
        calendar.set(Calendar.MINUTE, this.minute);
        // Seconds are always zeroed, whatever the second field holds.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Both null and empty repeat strings count as no repeat.
     */
    public final boolean hasRepeat() {
        return !TextUtils.isEmpty(repeatDays);
    }


}
