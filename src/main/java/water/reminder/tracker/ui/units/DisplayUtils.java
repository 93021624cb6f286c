/*
 * Converts density-independent pixels to physical pixels using the density of the default display.
 */
package water.reminder.tracker.ui.units;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayUtils {
    private static int cachedWidth;
    private static int cachedHeight;


    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) (context).getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        // Adding 0.5 before the int cast rounds to the nearest pixel: 297 dp at density 1.5 is
        // 445.5, plus 0.5 gives 446.
        return (int) (dp * metrics.density + 0.5f);
    }
}
