/*
 * Stand-in for the third-party rolling-number view, which no reachable registry serves. Written
 * from this app's calls only; it is not the library's code and covers only what MainActivity uses.
 */
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text whose characters roll to their new values when the text changes. Each
 * character steps forward through the character order that holds both its old and new value,
 * wrapping past the order's end; characters in no common order roll straight to the new one.
 * Old and new text are aligned on their right ends, so a number that gains a digit keeps its
 * units under each other.
 */
public class RollingTextView extends View {
    private static final float DEFAULT_TEXT_SIZE_SP = 14f;
    private static final int DEFAULT_DURATION = 750;
    // Stands for a position that one of the two texts does not have; it is drawn as nothing.
    private static final char EMPTY = '\0';

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> charOrders = new ArrayList<>();
    private final char[] drawBuffer = new char[1];

    private Strategy charStrategy = Strategy.NormalAnimation();
    private long animationDuration;
    private Interpolator animationInterpolator;
    private int gravity;

    private String targetText = "";
    // The characters each position passes through, from the old one to the new one.
    private char[][] columns = new char[0][];
    // Progress of the running roll, 0 to 1; 1 when no roll runs.
    private float progress = 1f;
    private boolean rollDown;
    private ValueAnimator animator;

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, RollingTextViewAttrs.Styleable.RollingTextView);
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(a.getDimension(RollingTextViewAttrs.Styleable.RollingTextView_android_textSize,
                defaultSize));
        textPaint.setColor(a.getColor(RollingTextViewAttrs.Styleable.RollingTextView_android_textColor,
                Color.BLACK));
        gravity = a.getInt(RollingTextViewAttrs.Styleable.RollingTextView_android_gravity,
                Gravity.TOP | Gravity.START);
        animationDuration = a.getInt(RollingTextViewAttrs.Styleable.RollingTextView_duration, DEFAULT_DURATION);
        CharSequence text = a.getText(RollingTextViewAttrs.Styleable.RollingTextView_android_text);
        a.recycle();
        if (text != null) {
            showWithoutRoll(text.toString());
        }
    }

    public void setCharStrategy(Strategy charStrategy) {
        this.charStrategy = charStrategy;
    }

    /**
     * Adds an order of characters to roll through, such as "0123456789". Orders already added
     * stay; a character rolls through the first order that holds both its old and new value.
     */
    public void addCharOrder(String order) {
        if (!charOrders.contains(order)) {
            charOrders.add(order);
        }
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationInterpolator(Interpolator animationInterpolator) {
        this.animationInterpolator = animationInterpolator;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /**
     * Rolls from the text now set to the new one. A roll still running jumps to its end first.
     */
    public void setText(CharSequence text) {
        String newText = text == null ? "" : text.toString();
        if (newText.equals(targetText)) {
            return;
        }
        if (animator != null) {
            animator.end();
        }
        String oldText = targetText;
        int length = Math.max(oldText.length(), newText.length());
        char[][] newColumns = new char[length][];
        for (int i = 0; i < length; i++) {
            newColumns[i] = rollPath(charAt(oldText, i - length + oldText.length()),
                    charAt(newText, i - length + newText.length()));
        }
        targetText = newText;
        columns = newColumns;
        rollDown = charStrategy.scrollsDown();
        progress = 0f;
        requestLayout();

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        if (animationInterpolator != null) {
            animator.setInterpolator(animationInterpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                if (progress >= 1f) {
                    // The width may shrink to the new text alone.
                    requestLayout();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * The characters shown now: during a roll, the one nearest to rest at each position; after
     * it, the text set last.
     */
    public char[] getCurrentText() {
        StringBuilder shown = new StringBuilder(columns.length);
        for (char[] path : columns) {
            char c = path[Math.round(progress * (path.length - 1))];
            if (c != EMPTY) {
                shown.append(c);
            }
        }
        return shown.toString().toCharArray();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for the old and the new character at each position while a roll runs.
        float textWidth = 0;
        for (char[] path : columns) {
            float first = charWidth(path[0]);
            float last = charWidth(path[path.length - 1]);
            textWidth += progress >= 1f ? last : Math.max(first, last);
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = lineHeight();
        float textWidth = 0;
        for (char[] path : columns) {
            textWidth += columnWidth(path);
        }

        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft();
        int horizontal = absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x += (availableWidth - textWidth) / 2;
        } else if (horizontal == Gravity.RIGHT) {
            x += availableWidth - textWidth;
        }
        float top = getPaddingTop();
        int vertical = absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.CENTER_VERTICAL) {
            top += (availableHeight - lineHeight) / 2;
        } else if (vertical == Gravity.BOTTOM) {
            top += availableHeight - lineHeight;
        }
        float baseline = top - textPaint.ascent();
        // Characters on their way in or out stay hidden outside the line.
        float step = rollDown ? lineHeight : -lineHeight;

        canvas.save();
        canvas.clipRect(0, top, getWidth(), top + lineHeight);
        for (char[] path : columns) {
            float width = columnWidth(path);
            float position = progress * (path.length - 1);
            int index = Math.min((int) position, path.length - 1);
            float offset = position - index;
            drawChar(canvas, path[index], x, width, baseline + offset * step);
            if (offset > 0f && index + 1 < path.length) {
                drawChar(canvas, path[index + 1], x, width, baseline + (offset - 1f) * step);
            }
            x += width;
        }
        canvas.restore();
    }

    private void showWithoutRoll(String text) {
        targetText = text;
        columns = new char[text.length()][];
        for (int i = 0; i < text.length(); i++) {
            columns[i] = new char[] {text.charAt(i)};
        }
        progress = 1f;
    }

    /**
     * The characters from from to to: forward through an order that holds both, wrapping past its
     * end, or just the two when no order does.
     */
    private char[] rollPath(char from, char to) {
        if (from == to) {
            return new char[] {to};
        }
        for (String order : charOrders) {
            int start = order.indexOf(from);
            int end = order.indexOf(to);
            if (start >= 0 && end >= 0) {
                int steps = (end - start + order.length()) % order.length();
                char[] path = new char[steps + 1];
                for (int i = 0; i <= steps; i++) {
                    path[i] = order.charAt((start + i) % order.length());
                }
                return path;
            }
        }
        return new char[] {from, to};
    }

    private static char charAt(String text, int index) {
        return index >= 0 && index < text.length() ? text.charAt(index) : EMPTY;
    }

    private float lineHeight() {
        return textPaint.descent() - textPaint.ascent();
    }

    private float charWidth(char c) {
        if (c == EMPTY) {
            return 0f;
        }
        drawBuffer[0] = c;
        return textPaint.measureText(drawBuffer, 0, 1);
    }

    /**
     * The width of a position moves from the old character's to the new one's as the roll runs.
     */
    private float columnWidth(char[] path) {
        float first = charWidth(path[0]);
        float last = charWidth(path[path.length - 1]);
        return first + (last - first) * progress;
    }

    /**
     * Draws c centred in a position of the given width.
     */
    private void drawChar(Canvas canvas, char c, float x, float width, float baseline) {
        if (c == EMPTY) {
            return;
        }
        drawBuffer[0] = c;
        float charWidth = textPaint.measureText(drawBuffer, 0, 1);
        canvas.drawText(drawBuffer, 0, 1, x + (width - charWidth) / 2, baseline, textPaint);
    }
}
