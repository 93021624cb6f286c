package water.reminder.tracker.ui.mainwaveview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * The main screen's water: its level follows today's progress and a gentle wave keeps moving
 * while the view is attached.
 */
public class WaveView extends water.reminder.tracker.ui.WaveView {
    private static final float AMPLITUDE_RATIO = 0.02f;
    private static final long SHIFT_DURATION = 2000;

    private ObjectAnimator shiftAnimator;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Maincolor-like blues, see-through so the screen behind stays readable.
        setColors(Color.parseColor("#991E88E5"), Color.parseColor("#4D64B5F6"));
        setAmplitudeRatio(AMPLITUDE_RATIO);
        setWaterLevelRatio(0f);
        setShowWave(true);
    }

    /**
     * Sets the water level in percent of the view's height; values outside 0..100 are clamped.
     */
    public void setProgress(float percent) {
        setWaterLevelRatio(Math.max(0f, Math.min(1f, percent / 100f)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shiftAnimator == null) {
            shiftAnimator = ObjectAnimator.ofFloat(this, "waveShiftRatio", 0f, 1f);
            shiftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            shiftAnimator.setDuration(SHIFT_DURATION);
            shiftAnimator.setInterpolator(new LinearInterpolator());
        }
        shiftAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The shift repeats forever, so it must stop with the view.
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
