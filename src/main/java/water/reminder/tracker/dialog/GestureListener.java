/*
 * On a fling, stops any running scroll task on the LoopView and schedules a FlingTask. The task
 * takes the vertical velocity and runs every 10 ms on the view's executor, starting at once.
 */
package water.reminder.tracker.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final LoopView view;

    GestureListener(LoopView view) {
        this.view = view;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        view.cancelFuture();
        view.scheduledFuture = view.executor.scheduleWithFixedDelay(new FlingTask(view, velocityY), 0, 10, TimeUnit.MILLISECONDS);
        return true;
    }
}
