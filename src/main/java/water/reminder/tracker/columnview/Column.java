/*
 * Draws one rounded bar whose height grows up to a value set through setData, on a scale of 0 to
 * maxValue. Each draw moves currentValue toward targetValue and calls postInvalidate until the two
 * match, so the growth plays over successive frames. A target of 0 draws a fixed 20 dp stub
 * instead of a bar.
 */
package water.reminder.tracker.columnview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.ui.units.DisplayUtils;

public class Column extends View {
    Context context;
    Paint paint;
    int maxValue = 100;
    int cornerRadius = 40;
    int targetValue = 0;
    int currentValue = 0;
    int padding = 20;
    int color;

    public Column(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        color = this.context.getResources().getColor(R.color.column);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (targetValue == 0) {
            paint.setTextSize(getWidth() / 2);
            canvas.drawRoundRect(new RectF(0, getHeight() - DisplayUtils.dpToPx(context, 20), getWidth(), getHeight()),
                    DisplayUtils.dpToPx(context, cornerRadius), DisplayUtils.dpToPx(context, cornerRadius), paint);
            return;
        }
        // The step grows with the target, so larger values take about the same number of frames.
        // For a target of 250 the step is 3: the value climbs by 3 up to 249, which is not below
        // 247, so it snaps to 250.
        int speed = (targetValue / 100) + 1;
        if (currentValue < targetValue - speed) {
            currentValue += speed;
        } else {
            currentValue = targetValue;
        }

        // Calculate space for text
        float textHeight = paint.ascent() + paint.descent();
        // ascent is negative, so subtracting the sum leaves room for a line of text. Padding is
        // removed on both ends.
        float maxColumnHeight = getHeight() - textHeight - DisplayUtils.dpToPx(context, padding) * 2;
        // The bar's height is currentValue's share of maxValue, so with maxValue at 100 a value of
        // 50 fills half of maxColumnHeight.
        float height = maxColumnHeight / maxValue * currentValue;

        // Draw column
        canvas.drawRoundRect(new RectF(0, getHeight() - height, getWidth(), getHeight()),
                DisplayUtils.dpToPx(context, cornerRadius), DisplayUtils.dpToPx(context, cornerRadius), paint);


        if (currentValue != targetValue) {
            postInvalidate();
        }
    }

    /**
     * currentValue is reset to 0, so the growth animation replays from empty on every call.
     */
    public final void setData(int result) {
        targetValue = result;
        currentValue = 0;
        maxValue = 100;
        postInvalidate();
    }
}
