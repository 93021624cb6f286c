/*
 * Writes tagged messages to the Android log under one fixed log tag, at info or debug level, and
 * only while the static enabled flag is true.
 */
package water.reminder.tracker.ui.units;

import android.util.Log;

public final class DebugLog {
    private static boolean enabled = false;

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i("DRINKREMINDER",formatMessage(tag, message));
        }
    }

    public static void logDebug(String tag, String message) {
        if (enabled) {
            Log.d("DRINKREMINDER",formatMessage(tag, message));
        }
    }

    /**
     * Example: tag "Main" with message "start" gives "[Main] start".
     */
    private static String formatMessage(String tag, String message){
        return "["+tag+"]"+" "+message;
    }
}
