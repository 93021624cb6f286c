package water.reminder.tracker.ui.mainwaveview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Runs one value from fromValue to toValue and reports it to the listener; MainActivity uses it
 * to raise the main screen's water after a drink.
 */
public final class WaveAnimator {
    private final ValueAnimator animator;
    private WaveListener listener;

    public WaveAnimator(WaveAnimatorParams params) {
        animator = ValueAnimator.ofFloat(params.fromValue, params.toValue);
        animator.setDuration(params.duration);
        animator.setRepeatCount(params.repeatCount);
        if (params.interpolator != null) {
            animator.setInterpolator(params.interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onWaveUpdate((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Also called after a cancel, so the listener always gets its end.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onWaveEnd();
                }
            }
        });
    }

    public void setListener(WaveListener listener) {
        this.listener = listener;
    }

    public void start() {
        animator.start();
    }

    /**
     * What to animate; fill the fields before passing it to the constructor.
     */
    public static final class WaveAnimatorParams {
        public float fromValue;
        public float toValue;
        // Extra runs after the first; 0 runs once.
        public int repeatCount;
        // Length of one run in ms.
        public long duration;
        // Null keeps the animator's default.
        public TimeInterpolator interpolator;
    }

    public interface WaveListener {
        /**
         * Called on each frame with the animated value, between fromValue and toValue.
         */
        void onWaveUpdate(float fraction);

        void onWaveEnd();
    }
}
