/*
 * Starts the app as the home screen would and records what the user first sees. The launcher
 * activity is resolved from the package's manifest entries, built and run through its lifecycle,
 * and the main looper is drained so posted work and any startup dialog appear. The visible texts
 * of the window, and then of a showing dialog, are printed depth first. Both are drawn into one
 * bitmap, the dialog centred over a dimmed screen, which is written as a PNG.
 */
package water.reminder.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric creates AppApplication from the manifest, the launcher entry is
 * resolved through the PackageManager and started; prints the screen's texts (and the dialog's)
 * and writes target/launch.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        // Resolving gives only the activity's name; setting it makes the intent explicit, so the
        // activity receives the intent the launcher would deliver.
        launcher.setClassName(context, info.activityInfo.name);
        // setup() takes the activity through create, start and resume, so the window is laid out
        // and has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // Idling runs tasks the activity posted during startup, such as showing a dialog, which
        // ShadowDialog would otherwise not yet report.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(dialogView);
            // Alpha 128 of 255 lays a half-transparent black over the drawn screen, the dim behind
            // the dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog: on a 1080 × 1920 screen a 900 × 600 dialog is drawn from (90,
            // 660).
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory, so the target directory must already
        // exist there or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/launch.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children, so only what the
        // user can see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons, being TextViews, are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so texts print in depth-first layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
