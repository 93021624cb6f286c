/*
 * Drives a WaveView's water animation: the constructor builds three property animators on the view
 * and plays them together, and start shows the wave and runs them. The water level rises once,
 * while the wave shift and the amplitude loop forever, so the set never finishes on its own.
 */
package water.reminder.tracker.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

//用于水波纹动画
public final class WaveAnimator {
    private WaveView waveView;
    private AnimatorSet animatorSet;

    /**
     * ObjectAnimator sets each named property through the matching setter on WaveView, such as
     * setWaterLevelRatio, so those setters must exist.
     */
    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
        List<Animator> animators = new ArrayList<>();
        //水位 0-0.5
        ObjectAnimator waterLevelAnimator = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        // The level rises over 10 seconds, slowing toward the end, and then holds at half.
        waterLevelAnimator.setDuration(10000);
        waterLevelAnimator.setInterpolator(new DecelerateInterpolator());

        //水波纹位移
        ObjectAnimator waveShiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveShiftAnimator.setDuration(1000);
        waveShiftAnimator.setInterpolator(new LinearInterpolator());

        //水波纹振幅 0-正常振幅
        ObjectAnimator amplitudeAnimator = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.06f);
        amplitudeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // REVERSE makes the amplitude grow for 5 seconds and then shrink back, giving a 10-second
        // cycle.
        amplitudeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        amplitudeAnimator.setDuration(5000);
        amplitudeAnimator.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnimator);
        animators.add(waterLevelAnimator);
        animators.add(amplitudeAnimator);


        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);

    }

    public final void start() {
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }
}
