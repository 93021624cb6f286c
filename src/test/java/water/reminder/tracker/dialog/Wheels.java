package water.reminder.tracker.dialog;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.concurrent.Future;

import static org.robolectric.Shadows.shadowOf;

/** Drags a picker wheel the way a finger does. */
public final class Wheels {

    /** Drags by rows items (positive brings later items up), lets go slowly and waits until the wheel has settled and told its listener. */
    public static void drag(LoopView wheel, float rows) throws InterruptedException {
        float dy = rows * wheel.itemSpacing * wheel.scaleFactor;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 1000 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 1000 - dy, 0));
        for (int i = 0; i < 500; i++) {
            Future<?> running = wheel.scheduledFuture;
            if (running == null || running.isDone()) {
                break;
            }
            Thread.sleep(10);
        }
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
