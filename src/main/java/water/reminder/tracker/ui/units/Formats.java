/*
 * Static helpers for text and units: 24-hour time strings, date reformatting, conversions between
 * millilitres and fluid ounces and between kilograms and pounds through BigDecimal, and a metric
 * check read from Preferences.
 */
package water.reminder.tracker.ui.units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import water.reminder.tracker.model.Preferences;

public final class Formats {
    public static final String[] WEEKDAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    public static String formatTime(long date) {
        return new SimpleDateFormat("HH:mm").format(new Date(date));
    }

    /**
     * Expects "HH:mm" text such as "07:45", giving "07" here and "45" from extractMinutes; shorter
     * strings throw.
     */
    public static String extractHours(String time) {
        return time.substring(0, 2);
    }

    public static String extractMinutes(String time) {
        return time.substring(3, 5);
    }

    /**
     * Uses 29.57 ml per fluid ounce; 500 ml gives about 16.909 oz.
     */
    public static float toFluidOunces(float milliliters) {
        return divide(milliliters, 29.57);
    }

    public static float toMilliliters(float oz) {
        return (float) multiply(oz, 29.57);
    }

    /**
     * Uses 0.45359237 kg per pound in both directions.
     */
    public static float toPounds(float kg) {
        return divide(kg, 0.45359237);
    }

    public static float toKilograms(float lb) {
        return (float) multiply(lb, 0.45359237);
    }

    /**
     * Only the lengths are compared, so any stored unit label as long as kgLabel counts as metric.
     */
    public static boolean isMetric() {
        return Preferences.requireInstance().getUnit().length() == Preferences.kgLabel.length();
    }

    public static String formatHourMinute(int hour, int minute) {
        String hourText = (hour < 10) ? "0" + hour : String.valueOf(hour);
        String minuteText = (minute < 10) ? "0" + minute : String.valueOf(minute);
        return hourText + ":" + minuteText;
    }

    /**
     * The formatted date must be all digits, for example "yyyyMMdd"; other text throws
     * NumberFormatException.
     */
    public static int currentDateAsInt(String format){
        return Integer.parseInt(new SimpleDateFormat(format).format(new Date()));
    }

    public static final String formatDateTime(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeStamp));
    }

    /**
     * Any parse failure prints the stack trace and yields 0, so reformatDate then formats the
     * epoch instead of throwing.
     */
    private static Long parseToMillis(String format, String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static String reformatDate(String format, String date, String targetFormat){
        long time=parseToMillis(format, date);
        return new SimpleDateFormat(targetFormat).format(new Date(time));
    }

    /**
     * BigDecimal.valueOf works from the double's decimal text, so the factor 29.57 is multiplied
     * as written.
     */
    private static double multiply(double value, double factor) {
        return (BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(factor))).doubleValue();
    }

    /**
     * Ten decimal places, rounded half up, so a non-terminating quotient cannot throw
     * ArithmeticException.
     */
    private static float divide(double value, double factor) {
        return (float) (BigDecimal.valueOf(value).divide(BigDecimal.valueOf(factor), 10, RoundingMode.HALF_UP)).doubleValue();
    }

    public static String getAmPm(int hourOfDay) {
        if (hourOfDay > 11) {
            return "PM";
        } else {
            return "AM";
        }
    }

    /**
     * Truncates toward zero rather than rounding: 2.56 becomes 25.6, then 25, then 2.5.
     */
    public static float roundToOneDecimal(float number){
        return (int) (number * 10) / 10f;
    }
}
