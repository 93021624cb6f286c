package water.reminder.tracker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water with a moving wave: a behind wave and a front wave, each a sine filled from the bottom up
 * to the water level. WaveAnimator drives the three ratio properties by name through
 * ObjectAnimator, so their setters must keep these names.
 */
public class WaveView extends View {
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    // The behind wave trails the front one by a quarter of a wave length.
    private static final float BEHIND_WAVE_OFFSET = 0.25f;
    // Horizontal distance in px between the sampled points of a wave.
    private static final float WAVE_STEP = 4f;

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    private boolean showWave;
    private float waterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;
    private float waveShiftRatio;
    private float amplitudeRatio = DEFAULT_AMPLITUDE_RATIO;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontPaint.setStyle(Paint.Style.FILL);
        behindPaint.setStyle(Paint.Style.FILL);
        setColors(Color.parseColor("#801E88E5"), Color.parseColor("#4064B5F6"));
    }

    public void setColors(int frontColor, int behindColor) {
        frontPaint.setColor(frontColor);
        behindPaint.setColor(behindColor);
        invalidate();
    }

    /**
     * Nothing is drawn until the wave is shown.
     */
    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /**
     * Height of the water as a part of the view's height, 0 empty to 1 full.
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    /**
     * Horizontal shift of the waves as a part of the view's width; 0 and 1 look the same, so a
     * repeating 0..1 animation moves the waves without a jump.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    /**
     * Wave height above and below the water level as a part of the view's height.
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showWave || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        drawWave(canvas, behindPaint, waveShiftRatio + BEHIND_WAVE_OFFSET);
        drawWave(canvas, frontPaint, waveShiftRatio);
    }

    /**
     * Fills one wave of a full view width, shifted right by shift widths.
     */
    private void drawWave(Canvas canvas, Paint paint, float shift) {
        float width = getWidth();
        float height = getHeight();
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        double angular = 2 * Math.PI / width;

        wavePath.reset();
        wavePath.moveTo(0, height);
        for (float x = 0; x < width; x += WAVE_STEP) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(angular * (x - shift * width)));
        }
        wavePath.lineTo(width, level + amplitude * (float) Math.sin(angular * (width - shift * width)));
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
