/*
 * Turns a fling velocity into LoopView scrolling, one step per run, while running as a repeating
 * task. Each step moves owner.scrollOffset by the distance covered in 10 ms, lowers the speed by
 * 20 and asks the handler to redraw with message 1000. Once the speed is 20 or less, it cancels
 * the future and sends message 2000 instead.
 */
package water.reminder.tracker.dialog;

final class FlingTask implements Runnable {
    final LoopView owner;
    final float initialVelocity;
    float velocity;

    FlingTask(LoopView owner, float initialVelocity) {
        this.owner = owner;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks that no step has run yet; the first run replaces it.
        velocity = Integer.MAX_VALUE;
    }

    @Override public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            // The starting speed is capped at 2000 either way, so a fling of -3500 runs as -2000.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = initialVelocity;
            }
        }

        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
            owner.cancelFuture();
            owner.handler.sendEmptyMessage(2000);
            return;
        }
        // The velocity is per second and each step covers 10 ms, so a speed of 2000 moves the
        // offset by 20.
        int offset = (int) ((velocity * 10F) / 1000F);
        owner.scrollOffset -= offset;
        // Without wrapping, the offset is clamped at the first and last item and the speed is set
        // to 40 pointing inward. The decrement below makes that 20, which ends the fling on the
        // next run.
        if (!owner.cyclic) {
            float itemHeight = owner.itemSpacing * owner.scaleFactor;
            if (owner.scrollOffset <= (int) ((-owner.currentIndex) * itemHeight)) {
                velocity = 40F;
                owner.scrollOffset = (int) ((-owner.currentIndex) * itemHeight);
            } else if (owner.scrollOffset >= (int) ((owner.items.size() - 1 - owner.currentIndex) * itemHeight)) {
                owner.scrollOffset = (int) ((owner.items.size() - 1 - owner.currentIndex) * itemHeight);
                velocity = -40F;
            }
        }
        if (velocity < 0.0F) {
            velocity = velocity + 20F;
        } else {
            velocity -= 20F;
        }
        owner.handler.sendEmptyMessage(1000);
    }
}
