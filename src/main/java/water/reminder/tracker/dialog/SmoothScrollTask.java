/*
 * Moves a LoopView by a fixed pixel offset over repeated runs. Each run covers a tenth of what
 * remains, at least one pixel, and asks for a redraw with message 1000. When nothing remains, it
 * cancels the future and sends message 3000.
 */
package water.reminder.tracker.dialog;

final class SmoothScrollTask implements Runnable {
    final LoopView owner;
    int totalOffset;
    int remainingOffset;
    int step;

    SmoothScrollTask(LoopView view, int offset) {
        owner = view;
        totalOffset = offset;
        remainingOffset = Integer.MAX_VALUE;
        step = 0;
    }

    @Override public final void run() {
        if (remainingOffset == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE marks the first run, when the full offset is loaded.
            remainingOffset = totalOffset;
        }
        // For 25 remaining, the steps go 2, 2, 2, then 1 once fewer than 20 remain; each step
        // takes the offset's sign.
        step = (int) ((float)remainingOffset * 0.1F);
        if (step == 0) {
            if (remainingOffset < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        if (Math.abs(remainingOffset) <= 0) {
            owner.cancelFuture();
            owner.handler.sendEmptyMessage(3000);
            return;
        } else {
            owner.scrollOffset = owner.scrollOffset + step;
            owner.handler.sendEmptyMessage(1000);
            remainingOffset = remainingOffset - step;
            return;
        }
    }
}
