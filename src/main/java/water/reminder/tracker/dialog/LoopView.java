package water.reminder.tracker.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel of text items. The item at currentIndex sits in the centre row while
 * scrollOffset is 0; scrollOffset moves the list by that many pixels, positive towards later
 * items. Flings (FlingTask) and settling (SmoothScrollTask) run on executor and report back
 * through handler, which redraws and finally tells the listener the selected index.
 */
public class LoopView extends View {

    public enum Action {
        // A fling has stopped and the wheel should settle on an item.
        SELECTED
    }

    // Rows shown when the height is wrap_content.
    private static final int VISIBLE_ROWS = 5;

    // One worker per wheel. Its thread ends after a second without work, so closed pickers leave
    // no thread behind.
    final ScheduledExecutorService executor;
    volatile ScheduledFuture<?> scheduledFuture;
    final ScrollHandler handler;
    int scrollOffset;
    // Row height in dp; times scaleFactor, the display density, it gives the row height in px.
    float itemSpacing = 40F;
    float scaleFactor;
    int currentIndex;
    List<String> items = new ArrayList<>();
    // When true the list wraps around; when false it stops at its first and last items.
    boolean cyclic = true;
    OnPickListener listener;

    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerTextColor = Color.BLACK;
    private float downY;
    private int downOffset;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built here, on the main thread, so the scroll messages are handled there.
        handler = new ScrollHandler(this);
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
        pool.setKeepAliveTime(1, TimeUnit.SECONDS);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        scaleFactor = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> items) {
        this.items = items;
        requestLayout();
        invalidate();
    }

    /**
     * Puts the item at position in the centre. A position outside the list is clamped to its
     * ends, e.g. 1 in a one-item list shows item 0.
     */
    public void setCurrentPosition(int position) {
        currentIndex = Math.max(0, Math.min(position, items.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    /**
     * Index of the item nearest the centre row; 0 while the list is empty.
     */
    public int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        int index = currentIndex + Math.round(scrollOffset / (itemSpacing * scaleFactor));
        if (cyclic) {
            return Math.floorMod(index, items.size());
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    void notifyPick(Action action) {
        if (action == Action.SELECTED) {
            smoothScroll();
        }
    }

    void cancelFuture() {
        ScheduledFuture<?> future = scheduledFuture;
        if (future != null) {
            future.cancel(false);
            scheduledFuture = null;
        }
    }

    /**
     * Eases the nearest item into the centre row; SmoothScrollTask then reports it through
     * message 3000.
     */
    private void smoothScroll() {
        float itemHeight = itemSpacing * scaleFactor;
        int target = Math.round(Math.round(scrollOffset / itemHeight) * itemHeight);
        cancelFuture();
        scheduledFuture = executor.scheduleWithFixedDelay(new SmoothScrollTask(this, target - scrollOffset), 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP the detector returns true when it started a fling through GestureListener.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                downY = event.getY();
                downOffset = scrollOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items into the centre.
                int offset = downOffset + (int) (downY - event.getY());
                if (!cyclic) {
                    float itemHeight = itemSpacing * scaleFactor;
                    offset = Math.max(offset, (int) ((-currentIndex) * itemHeight));
                    offset = Math.min(offset, (int) ((items.size() - 1 - currentIndex) * itemHeight));
                }
                scrollOffset = offset;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float itemHeight = itemSpacing * scaleFactor;
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, paint.measureText(item));
        }
        int width = (int) (textWidth + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) (VISIBLE_ROWS * itemHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = itemSpacing * scaleFactor;
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;

        // Lines above and below the centre row.
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        // Rows are counted from currentIndex; row 0 is drawn scrollOffset px above the centre.
        int selectedRow = Math.round(scrollOffset / itemHeight);
        int firstRow = (int) Math.floor((scrollOffset - centerY) / itemHeight);
        int lastRow = (int) Math.ceil((scrollOffset + centerY) / itemHeight);
        for (int row = firstRow; row <= lastRow; row++) {
            int index = currentIndex + row;
            if (cyclic) {
                index = Math.floorMod(index, items.size());
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + row * itemHeight - scrollOffset;
            paint.setColor(row == selectedRow ? centerTextColor : Color.GRAY);
            canvas.drawText(items.get(index), centerX, y + baselineShift, paint);
        }
    }
}
